package com.zenrivel.wsscscomplaintsystem.Models;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WsscsDataModel {
//    Title lists and id-to-title maps built from the JSON response.
//    Each entry of the "uc", "departments" and "priorities" arrays looks like {"id": ..., "title": ...}.


//    Maps a category (department) id to its title.
    private HashMap<String, String> categoriesId = new HashMap<>();
//    List of UC titles

    public static ArrayList<String> uc = new ArrayList<>();
//    Maps a UC id to its title.
    private HashMap<String, String> ucId = new HashMap<>();
//    List of complaint Categories
    public static ArrayList<String> categories = new ArrayList<>();
//    List of priority titles
    public static ArrayList<String> priorities = new ArrayList<>();
//  Maps a priority id to its title.
    private HashMap<String, String> priorityId = new HashMap<>();


    /**
     * Fills the static title lists shared by all instances and this instance's id-to-title maps.
     * Returns null if any of the three arrays, or any id or title key, is missing.
     */
    public static WsscsDataModel fromJson(JSONObject jsonObject) {
        WsscsDataModel wsscsDataModel = new WsscsDataModel();

        try {
            JSONArray ucArray = jsonObject.getJSONArray("uc");

            for (int i=0; i<ucArray.length(); i++) {
                JSONObject object = ucArray.getJSONObject(i);
                uc.add(i, object.getString("title"));
                // A repeated id overwrites the earlier entry, so the last title for that id wins.
                wsscsDataModel.ucId.put(object.getString("id"), object.getString("title"));
            }

            JSONArray departmentsArray = jsonObject.getJSONArray("departments");
            for (int j=0; j<departmentsArray.length(); j++) {
                JSONObject jc = departmentsArray.getJSONObject(j);
                categories.add(j, jc.getString("title"));
                // getString turns a numeric id into text, so id 3 is stored under the key "3".
                wsscsDataModel.categoriesId.put(jc.getString("id"), jc.getString("title"));
            }

            JSONArray prioritiesArray = jsonObject.getJSONArray("priorities");
            for (int k=0; k<prioritiesArray.length(); k++) {
                JSONObject jp = prioritiesArray.getJSONObject(k);
                priorities.add(k, jp.getString("title"));
                wsscsDataModel.priorityId.put(jp.getString("id"), jp.getString("title"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return wsscsDataModel;
    }

    public static ArrayList<String> getUc() {
        return uc;
    }

    public static ArrayList<String> getCategories() {
        return categories;
    }

    public HashMap<String, String> getCategoriesId() {
        return categoriesId;
    }

    public HashMap<String, String> getUcId() {
        return ucId;
    }

    public static ArrayList<String> getPriorities() {
        return priorities;
    }

    public HashMap<String, String> getPriorityId() {
        return priorityId;
    }
}
