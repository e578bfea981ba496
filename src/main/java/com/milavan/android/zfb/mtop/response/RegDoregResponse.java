/*
 * Holds a nested result list. The outer class extends BaseOutDo and returns a Data payload whose
 * result is a list of ErrorType entries. Each entry has a code, a text and its own list of
 * SubMetaList entries, which carry a code and text. Both lists start empty rather than null,
 * though their setters can replace them with null.
 */
package com.milavan.android.zfb.mtop.response;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class RegDoregResponse extends BaseOutDo{
	
	private Data data;
	
	@Override
	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data{

		/**
		 * Starts as an empty ArrayList, so iterating a fresh Data runs zero times instead of
		 * throwing.
		 */
		private List<ErrorType> result=new ArrayList<ErrorType>();

		public List<ErrorType> getResult() {
			return result;
		}

		public void setResult(List<ErrorType> result) {
			this.result = result;
		}
		
	}
	public class ErrorType{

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
	
	public class SubMetaList{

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
