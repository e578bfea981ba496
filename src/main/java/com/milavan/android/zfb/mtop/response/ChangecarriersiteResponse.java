/*
 * Models a response whose Data pairs the old carrier short name and site short code with the new
 * carrier name and site short code, so a caller can show both sides. getData overrides the base to
 * return this Data type.
 */
package com.milavan.android.zfb.mtop.response;

import mtopsdk.mtop.domain.BaseOutDo;

public class ChangecarriersiteResponse extends BaseOutDo {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data {

		/**
		 * The old side holds a carrier short name while the new side holds newCarrierName; the
		 * site values are short codes on both sides.
		 */
		private String oldCarrierShortName;
		private String oldSiteShortCode;
		private String newCarrierName;
		private String newSiteShortCode;

		public String getOldCarrierShortName() {
			return oldCarrierShortName;
		}

		public void setOldCarrierShortName(String oldCarrierShortName) {
			this.oldCarrierShortName = oldCarrierShortName;
		}

		public String getOldSiteShortCode() {
			return oldSiteShortCode;
		}

		public void setOldSiteShortCode(String oldSiteShortCode) {
			this.oldSiteShortCode = oldSiteShortCode;
		}

		public String getNewCarrierName() {
			return newCarrierName;
		}

		public void setNewCarrierName(String newCarrierName) {
			this.newCarrierName = newCarrierName;
		}

		public String getNewSiteShortCode() {
			return newSiteShortCode;
		}

		public void setNewSiteShortCode(String newSiteShortCode) {
			this.newSiteShortCode = newSiteShortCode;
		}
	}

}
