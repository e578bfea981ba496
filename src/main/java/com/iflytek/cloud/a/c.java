/*
 * Holds a record in one of two shapes, chosen by flag b: an ad (id, url, expiry date,
 * remaining-use count f, package) or a plain entry (id, url, title, integer codes). It is built
 * from JSON or from url, title and id. f() writes the same keys back, so its text can be fed to
 * the JSON constructor again. d() decides whether the record may still be offered, and e() uses up
 * one count.
 */
package com.iflytek.cloud.a;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class c
{
    private String d;
    private String e;
    private int f;
    private String g;
    private String h;
    private String i;
    ArrayList<Integer> a;
    boolean b;
    private static SimpleDateFormat c = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Builds a plain record with f at -1, so for id -1, as in f.b(Context), a() returns false.
     */
    public c(String url, String title, int id) {
        this.d = null;
        this.e = null;
        this.f = -1;
        this.g = "";
        this.h = null;
        this.i = null;
        this.a = null;
        this.b = false;
        this.h = url;
        this.i = title;
        this.d = ("" + id);
    }

    public c(JSONObject jsonObject, boolean bAd) {
        this.d = null;
        this.e = null;
        this.f = -1;
        this.g = "";
        this.h = null;
        this.i = null;
        this.a = null;
        this.b = false;
        // Keys are read in order, so a missing key leaves the later fields at their defaults; for
        // example, an ad without "pkg" keeps g as "".
        try {
            this.b = bAd;
            this.d = jsonObject.getString("id");
            this.h = jsonObject.getString("url");
            if (bAd) {
                this.e = jsonObject.getString("expire");
                this.f = jsonObject.getInt("valid");
                this.g = jsonObject.getString("pkg");
            } else {
                this.i = jsonObject.getString("title");
                this.a = a(jsonObject.getString("code"));
            }
        }
        catch (JSONException localJSONException)
        {
        }
    }

    public String a(ArrayList<Integer> codeList) {
        String codeStr = "";
        for (int i = 0; i < codeList.size(); i++) {
            if (i != 0)
                codeStr = codeStr + ",";
            codeStr = codeStr + String.valueOf(codeList.get(i));
        }
        return codeStr;
    }

    public ArrayList<Integer> a(String codeStr) {
        ArrayList<Integer> codeList = new ArrayList();
        try
        {
            // Any bad token ends parsing with the codes read so far: " 1, 2,x,4" gives [1, 2], and
            // "" gives [] because parseInt("") throws.
            String[] strs = codeStr.trim().split(",");
            for (int i = 0; i < strs.length; i++) {
                codeList.add(Integer.valueOf(Integer.parseInt(strs[i].trim())));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return codeList;
    }

    public boolean a()
    {
        return !this.d.equals("-1") && this.f >= 0;
    }

    public String b()
    {

        return this.h;
    }

    public long c()
    {
        // An unparseable expiry falls back to now; a parsed one is midnight of that day in the
        // default time zone.
        Date expireDate = new Date(System.currentTimeMillis());
        try
        {
            expireDate = c.parse(this.e);
        }
        catch (ParseException localParseException)
        {
        }
        return expireDate.getTime();
    }

    public boolean d()
    {
        // Non-ads always pass, and so do ads with f == -1. Any other ad lapses once its day's
        // midnight is reached or its count hits 0.
        return (!this.b) || (this.f == -1) || ((c() >= System.currentTimeMillis()) && (this.f != 0));
    }

    public void e()
    {
        // A count of 2 goes 2, 1, 0, after which d() returns false.
        if (this.f != -1)
            this.f -= 1;
    }

    public String f() {
        JSONObject localJSONObject = new JSONObject();
        try
        {
            localJSONObject.put("id", this.d);
            localJSONObject.put("url", this.h);
            if (this.b) {
                localJSONObject.put("expire", this.e);
                // The count is written as a string; JSONObject.getInt accepts numeric strings, so
                // the constructor reads it back.
                localJSONObject.put("valid", String.valueOf(this.f));
                localJSONObject.put("pkg", this.g);
            } else {
                localJSONObject.put("title", this.i);
                localJSONObject.put("code", a(this.a == null ? new ArrayList<Integer>() : this.a));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return localJSONObject.toString();
    }

    public String toString() {

        return f();
    }
}
