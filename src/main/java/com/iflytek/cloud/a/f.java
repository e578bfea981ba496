/*
 * Keeps a versioned, language-tagged set of ad and error records. a(String) loads them from JSON
 * with keys ver, lang, ad and err, keeping only ads whose d() passes. toString writes the same
 * shape back, with each record as a JSON string. b(Context) hands out a stored ad when the
 * language matches, and lock e guards the list swaps and that read.
 */
package com.iflytek.cloud.a;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.resource.Resource;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class f {
	private String a_3 = "-1";
	private String b_3 = "zh_CN";
	private Vector<c> c=null;
	private Vector<c> d=null;
	private Object e=new Object();
	public f ()
	{
		this.c = new Vector();
		this.d = new Vector();
	}
	
	public String a ()
	{
		return this.a_3;
	}
	
	public String toString ()
	{
		return b().toString();
	}
	
	private JSONObject b ()
	{
		 JSONObject jsObj = new JSONObject();
		 try {
             jsObj.put("ver", this.a_3);
             jsObj.put("lang", this.b_3);
             jsObj.put("ad", a(this.c));
             jsObj.put("err", a(this.d));
         }
		 catch (JSONException localJSONException)
		 {
           
         }
         return jsObj;
	}
	
	public JSONArray a (Vector<c> recordData)
	{
		JSONArray jsArray = new JSONArray();
		for (int i = 0; i < recordData.size(); ++i) {
			jsArray.put(recordData.get(i).toString());
		}
		return jsArray;
	}
	
	public void a (String jsonText)
	{
		// Empty text keeps the current state, and a missing "ad" or "err" key keeps that list
		// unchanged.
		if (!TextUtils.isEmpty(jsonText)) {
			try {
				JSONObject o = new JSONObject(jsonText);
				this.a_3 = o.getString("ver");
				this.b_3 = o.getString("lang");
				synchronized (this.e) {
					if (o.has("ad")) {
						this.c = a(o.getJSONArray("ad"), true);
					}

					if (o.has("err"))
						this.d = a(o.getJSONArray("err"), false);
				}
			}
			catch (JSONException localJSONException)
			{
			}
		}
	}
	
	public Vector<c> a (JSONArray data, boolean ads)
	{
		Vector adRecords = new Vector();
		try {           
	         for (int i = 0; i < data.length(); ++i) {
	        	 // Each element is itself JSON text, as a(Vector) writes it; any failure returns
	        	 // the records gathered so far.
	        	 JSONObject o = new JSONObject(data.getString(i));
                 c record = new c(o, ads);
	             boolean avail = (!ads) || (record.d());
	             if (avail) {
	        	 	adRecords.add(record);
	        	 }
	         }
		}
		catch (Exception localException) {
        }	
		return adRecords;
	}
	
	public void a (c ad)
	{	
		 // c does not override equals, so only that same object is removed.
		 this.c.remove(ad);
	}
	
	public c b (Context context)
	{
		synchronized (this.e) {
			if (!Resource.matchLanguage(this.b_3)) {
				// Zeroing the time makes a(Context) report the data stale; the caller then gets a
				// placeholder whose a() is false.
				a.a(context).a("ad_last_update", 0L);
			}else if (this.c.size() > 0) {
				int index = com.iflytek.cloud.b.e.b.a(0, this.c.size());
                c record = this.c.get(index);
                return record;
		     }
		}	
		return new c("", null, -1);
	}
	
	public boolean a (Context paramContext)
	{
		long current=  System.currentTimeMillis();
		long lastUpdate = a.a(paramContext).b("ad_last_update", 0L);
		long period = (current - lastUpdate) / 1000L;
		// The gap is measured in seconds, and 86400 is one day, so a stored 0 always exceeds it.
		boolean result = period > 86400L;
		return result;
	}
}
