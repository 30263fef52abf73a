/*
 * Bean for one pollutant entry; all four values, including the index and the measured value, are
 * kept as strings, so any numeric use needs parsing by the caller. toString lists every field for
 * logging.
 */
package com.valnofen.aigopm25map.native_obj;

public class PollutionIndex {
	/**
	 * Set by setIaqi; unlike the other fields its getter and setter follow the toString order.
	 */
	private String iaqi;
	private String pollutant;
	private String value;
	private String unite;
	public String getPollutant() {
		return pollutant;
	}
	public void setPollutant(String pollutant) {
		this.pollutant = pollutant;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getUnite() {
		return unite;
	}
	public void setUnite(String unite) {
		this.unite = unite;
	}

    public String getIaqi() {
        return iaqi;
    }

    public void setIaqi(String iaqi) {
        this.iaqi = iaqi;
    }

    @Override
    public String toString() {
        return "PollutionIndex{" +
                "iaqi='" + iaqi + '\'' +
                ", pollutant='" + pollutant + '\'' +
                ", value='" + value + '\'' +
                ", unite='" + unite + '\'' +
                '}';
    }
}
