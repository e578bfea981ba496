/*
 * Has the same nested shape as RegDoregResponse: Data holds a list of ErrorType, each with a code,
 * a text and a list of SubMetaList. Here, though, ErrorType and SubMetaList declare Serializable
 * with fixed serialVersionUID values. Those values keep the stream class version stable across
 * recompiles as long as the fields stay compatible. Lists start empty, not null.
 */
package com.milavan.android.zfb.mtop.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class RegGetreasonResponse extends BaseOutDo{
	
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data{

		private List<ErrorType> result=new ArrayList<ErrorType>();

		public List<ErrorType> getResult() {
			return result;
		}

		public void setResult(List<ErrorType> result) {
			this.result = result;
		}
		
	}
	public class ErrorType implements Serializable{

		/**
		 * With a fixed UID, adding or removing fields without changing this value still lets old
		 * serialized forms load, with missing fields left at defaults.
		 */
		private static final long serialVersionUID = -9154864202854843621L;
		
		private String metaCode;
		private String metaText;
		private List<SubMetaList> subMetaList=new ArrayList<SubMetaList>();
		public String getMetaCode() {
			return metaCode;
		}
		public void setMetaCode(String metaCode) {
			this.metaCode = metaCode;
		}
		public String getMetaText() {
			return metaText;
		}
		public void setMetaText(String metaText) {
			this.metaText = metaText;
		}
		public List<SubMetaList> getSubMetaList() {
			return subMetaList;
		}
		public void setSubMetaList(List<SubMetaList> subMetaList) {
			this.subMetaList = subMetaList;
		}

	}
	
	public class SubMetaList implements Serializable{

		private static final long serialVersionUID = 378937832526513329L;
		
		private String metaCode;
		private String metaText;
		public String getMetaCode() {
			return metaCode;
		}
		public void setMetaCode(String metaCode) {
			this.metaCode = metaCode;
		}
		public String getMetaText() {
			return metaText;
		}
		public void setMetaText(String metaText) {
			this.metaText = metaText;
		}
	}

}
