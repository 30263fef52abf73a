/*
 * Stores weather per area as a text file named Weather_ plus the area id in a weather folder under
 * the shared local base path. addWeather writes the raw content, getWeather reads that same file
 * and parses it with Gson into AllWeather, and isLocalHaveWeather checks whether the file exists.
 * An IOException is printed and turned into false or a null result.
 */
package com.valnofen.AigoPm25Map.business.dao.local;

import com.valnofen.AigoPm25Map.business.core.weather.obj.AllWeather;
import com.valnofen.AigoPm25Map.business.util.Constant;
import com.google.gson.Gson;

import java.io.IOException;

public class WeatherLocalDao {
	private static final String path = Constant.LOCAL_FILE_BASE_PATH+"weather/";
	
	private static final String TYPE_WEATHER = "Weather";
	/**
	 * 添加天气
	 */
	public boolean addWeather(String areaId,String content) {
		boolean result;
		String fileName = path+"Weather_"+areaId;
		try {
			FileUtils.write(fileName, content);
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * 获取天气对象
	 */
	public AllWeather getWeather(String areaId){
		AllWeather weather = null;
		try {
			String fileName = path+"Weather_"+areaId;
			String contentWeather = FileUtils.read(fileName);
			weather = new Gson().fromJson(contentWeather, AllWeather.class);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return weather;
	}
	
	/**
	 * 本地是否有天气
	 */
	public boolean isLocalHaveWeather(String areaId){
		String fileName = path+"Weather_"+areaId;		
		return FileUtils.isFileExist(fileName);
	}
	
}
