/*
 * Holds UiMarker objects in memory keyed by id, so map markers can be added, removed and listed,
 * and each change is logged as JSON. The map is a WeakHashMap, so an entry can disappear once
 * nothing else refers to its id string. getAllMarker builds a new list each time, so changing that
 * list does not touch the cache.
 */
package com.valnofen.AigoPm25Map.business.dao.cache;

import com.valnofen.AigoPm25Map.business.core.map.obj.UiMarker;
import com.google.gson.Gson;
import com.velnozo.ln.Ln;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Marker cache
 *
 */
public class MapMarkerCache {

    private Map<String,UiMarker> markers = new WeakHashMap<String,UiMarker>();

    /**
     * Returns false and stores nothing when marker is null; a repeated id replaces the earlier
     * marker.
     */
    public boolean addMarker(String id,UiMarker marker)
    {
        boolean re = false;
        if(null != marker)
        {
            markers.put(id, marker);
            re = true;
            Ln.d("addMarker,id:" + id + ", " + new Gson().toJson(marker));
        }

        return re;
    }

    public boolean removeMarker(String id)
    {
        boolean re = false;
        // Returns true for any non-null id, even when no marker had that id; the log then shows
        // null.
        if(null != id)
        {
            UiMarker uiMarker = markers.remove(id);
            Ln.d("RemoveUiMarker:" + new Gson().toJson(uiMarker));
            re = true;
        }

        return re;
    }

    public List<UiMarker> getAllMarker()
    {
        List<UiMarker> netMarkers = new ArrayList<UiMarker>();
        for(Iterator<String> iterator = markers.keySet().iterator(); iterator.hasNext();)
        {
            netMarkers.add(markers.get(iterator.next()));
        }
        Ln.d("getAllMarker:" + netMarkers.size());
        return netMarkers;
    }

}
