/*
 * Models a response whose data is a Data object holding a list of HandoverBatch entries, one per
 * batch waiting for handover; getData is overridden to return that Data type. Each batch carries
 * bizType, bpNo, handoverStatus and pkgCount as strings, volume and weight as BigDecimal, and
 * handoverCount and noHandoverCount as ints.
 */
package com.milavan.android.zfb.mtop.response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class BatchPackageResponse extends BaseOutDo {

	private Data data;

	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Data is a non-static inner class, so each instance is tied to an enclosing
	 * BatchPackageResponse, unlike the static HandoverBatch.
	 */
	public class Data {

		/**
		 * Starts as an empty list, so a fresh Data yields an empty list rather than null until
		 * setBatchWaitingHandoverList replaces it; passing null to that setter removes this
		 * guarantee.
		 */
		private List<HandoverBatch> batchWaitingHandoverList = new ArrayList<HandoverBatch>();


		public List<HandoverBatch> getBatchWaitingHandoverList() {
			return batchWaitingHandoverList;
		}

		public void setBatchWaitingHandoverList(List<HandoverBatch> batchWaitingHandoverList) {
			this.batchWaitingHandoverList = batchWaitingHandoverList;
		}
	}

	public static class HandoverBatch{
		private String bizType;
		private String bpNo;
		private String handoverStatus;
		/**
		 * pkgCount is a String while the two handover counts are ints, so it must be parsed before
		 * any arithmetic with them.
		 */
		private String pkgCount;
		/**
		 * volume and weight are BigDecimal and stay null until set, so check before calling
		 * methods on them.
		 */
		private BigDecimal volume;
		/**
		 * handoverCount and noHandoverCount read 0 when never set.
		 */
		private int handoverCount;
		private int noHandoverCount;
		private BigDecimal weight;

		public String getBizType() {
			return bizType;
		}

		public void setBizType(String bizType) {
			this.bizType = bizType;
		}

		public String getBpNo() {
			return bpNo;
		}

		public String getHandoverStatus() {
			return handoverStatus;
		}

		public void setHandoverStatus(String handoverStatus) {
			this.handoverStatus = handoverStatus;
		}

		public void setBpNo(String bpNo) {
			this.bpNo = bpNo;
		}

		public String getPkgCount() {
			return pkgCount;
		}

		public void setPkgCount(String pkgCount) {
			this.pkgCount = pkgCount;
		}

		public BigDecimal getVolume() {
			return volume;
		}

		public void setVolume(BigDecimal volume) {
			this.volume = volume;
		}

		public int getHandoverCount() {
			return handoverCount;
		}

		public void setHandoverCount(int handoverCount) {
			this.handoverCount = handoverCount;
		}

		public int getNoHandoverCount() {
			return noHandoverCount;
		}

		public void setNoHandoverCount(int noHandoverCount) {
			this.noHandoverCount = noHandoverCount;
		}

		public BigDecimal getWeight() {
			return weight;
		}

		public void setWeight(BigDecimal weight) {
			this.weight = weight;
		}
	}

}
