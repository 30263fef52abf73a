/*
 * Loads the area list from a JSON file in the app's assets and parses it with Gson, with the hot
 * flag choosing the hot-city file or the full list. A missing or unreadable file ends with a null
 * result instead of an error.
 */
package com.valnofen.AigoPm25Map.business.core.weather.task;

import android.content.Context;

import com.valnofen.AigoPm25Map.business.net.obj.GetAreaList;
import com.google.gson.Gson;
import com.velnozo.base_task.SafeAsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class GetAreaListTask extends SafeAsyncTask<GetAreaList> {

    private boolean mIsHot=false;    //是否只取热门城市

    private Context mContext;

    public GetAreaListTask(boolean isHot,Context context) {
        mContext =context;
        mIsHot=isHot;
    }

    @Override
    public GetAreaList call() throws Exception {
        StringBuffer url = new StringBuffer("http://api.airdata.example/common/GetAreaList.html");
        String value;

        // The area list is read from the bundled assets instead of the server
        if(mIsHot){
            value=readFile(mContext,"area_list_hot.json");
        }else{
            value=readFile(mContext,"area_list.json");
        }
        // Gson returns null for a null string, so an asset that could not be read yields a null
        // GetAreaList rather than an exception.
        GetAreaList result = new Gson().fromJson(value, GetAreaList.class);

        return result;
    }


    /**
     * 获取assets文件中的txt文件内容，返回String类型数据
     */
    private String readFile(Context context,String file) {
        BufferedReader reader = null;
        String laststr = null;
        try {

            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(file));
            reader = new BufferedReader(inputReader);
            String tempString = null;

            while ((tempString = reader.readLine()) != null) {
                // Lines are joined with no separator, so lines "ab" and "cd" give "abcd"; JSON
                // survives this as long as no string value spans a line break.
                laststr = laststr == null ? tempString : laststr + tempString;
            }
        } catch (IOException e) {
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and asset stream
            // beneath it; any close error is ignored.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
      return laststr;
    }
}
