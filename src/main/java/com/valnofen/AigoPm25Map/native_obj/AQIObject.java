/*
 * Mutable bean holding one air-quality reading: the overall index, its update time and level, text
 * fields for the leading pollutant, value, unit, description and tip, six per-pollutant sub-index
 * integers, and an array of cares. Values are only moved in and out through plain getters and
 * setters, with no checks or conversions. toString prints every field for logging and uses
 * Arrays.toString so the cares contents appear rather than the array's identity.
 */
package com.valnofen.aigopm25map.native_obj;

import java.util.Arrays;

public class AQIObject {
	/**
	 * The int fields start at 0, so a reading whose index was never set cannot be told apart from
	 * a real 0.
	 */
	private int AQIValue;
	/**
	 * Kept as a raw long; no unit or conversion is applied anywhere in this class.
	 */
	private long updateTime;
	private int pollutionLevel;
	private String pollutant;
	private String pollutionValue;
	private String unite;
	private String desc;
	private String tip;
	private int id;
	/**
	 * The six sub fields hold one integer per pollutant and, like the other ints, read 0 until
	 * set.
	 */
	private int subpm25;
	private int subpm10;
	private int subco;
	private int subo3;
	private int subno2;
	private int subso2;
	/**
	 * Null until setCares is called; toString then prints "null" through Arrays.toString.
	 */
	private String[] cares;
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
	public int getAQIValue() {
		return AQIValue;
	}
	public void setAQIValue(int aQIValue) {
		AQIValue = aQIValue;
	}
	public int getPollutionLevel() {
		return pollutionLevel;
	}
	public void setPollutionLevel(int pollutionLevel) {
		this.pollutionLevel = pollutionLevel;
	}
	public String getPollutant() {
		return pollutant;
	}
	public void setPollutant(String pollutant) {
		this.pollutant = pollutant;
	}
	public String getPollutionValue() {
		return pollutionValue;
	}
	public void setPollutionValue(String pollutionValue) {
		this.pollutionValue = pollutionValue;
	}
	public String getUnite() {
		return unite;
	}
	public void setUnite(String unite) {
		this.unite = unite;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public int getSubpm25() {
		return subpm25;
	}
	public void setSubpm25(int subpm25) {
		this.subpm25 = subpm25;
	}
	public int getSubpm10() {
		return subpm10;
	}
	public void setSubpm10(int subpm10) {
		this.subpm10 = subpm10;
	}
	public int getSubco() {
		return subco;
	}
	public void setSubco(int subco) {
		this.subco = subco;
	}
	public int getSubo3() {
		return subo3;
	}
	public void setSubo3(int subo3) {
		this.subo3 = subo3;
	}
	public int getSubno2() {
		return subno2;
	}
	public void setSubno2(int subno2) {
		this.subno2 = subno2;
	}
	public int getSubso2() {
		return subso2;
	}
	public void setSubso2(int subso2) {
		this.subso2 = subso2;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

    /**
     * Returns the stored array itself, so changes to its elements show up in this object.
     */
    public String[] getCares() {
        return cares;
    }

    /**
     * Keeps the caller's array reference without copying; later edits by the caller alter this
     * object.
     */
    public void setCares(String[] cares) {
        this.cares = cares;
    }

    @Override
    public String toString() {
        return "AQIObject{" +
                "AQIValue=" + AQIValue +
                ", updateTime=" + updateTime +
                ", pollutionLevel=" + pollutionLevel +
                ", pollutant='" + pollutant + '\'' +
                ", pollutionValue='" + pollutionValue + '\'' +
                ", unite='" + unite + '\'' +
                ", desc='" + desc + '\'' +
                ", tip='" + tip + '\'' +
                ", id=" + id +
                ", subpm25=" + subpm25 +
                ", subpm10=" + subpm10 +
                ", subco=" + subco +
                ", subo3=" + subo3 +
                ", subno2=" + subno2 +
                ", subso2=" + subso2 +
                ", cares=" + Arrays.toString(cares) +
                '}';
    }
}
