/*
 * Reads city lists from bundled asset text files and turns them into items for a city picker.
 */
package com.eltevan.qqxmshop.utils;

import android.content.Context;

import com.eltevan.qqxmshop.api.vo.CityItem;
import com.eltevan.qqxmshop.citylist.widget.ContactItemInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CityData {

    /**
     * Groups citylist.txt into sections. A line of at most two characters starts a section, one
     * containing "#" starts the "热门" section, and longer lines are cities in the current section.
     * For example, "#", "北京市", "A", "安庆市" yields ("热门", [北京市]) and then ("A", [安庆市]).
     */
    public static List<ContactItemInterface> getSampleContactList(Context ctx) {
        List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
        try {
            InputStreamReader inputReader = new InputStreamReader(ctx.getResources().getAssets().open("citylist.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String First = "";
            List<String> list1 = null;
            while (true) {
                String line = bufReader.readLine();
                if (line == null)
                    break;
                line = line.trim();
                // City names must be longer than two trimmed characters; shorter lines are treated
                // as headers.
                if (line.length() > 2) {
                    list1.add(line);
                } else {

                    if (line.contains("#")) {
                        First = "热门";
                    }
                    else if (list1 != null && list1.size() > 0) {
                        // A section is only emitted when the next header arrives and the section
                        // holds at least one city.
                        list.add(new CityItem(First, First, list1));
                        First = line;
                    }else{
                        First = line;
                    }
                    list1 = new ArrayList<String>();
                }
            }
            // The last section has no following header, so it is added after the loop ends.
            list.add(new CityItem(First, First, list1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<ContactItemInterface> getContactList(Context ctx) {
        List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
        try {
            InputStreamReader inputReader = new InputStreamReader(ctx.getResources().getAssets().open("city2.txt"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            List<String> list1 = null;
            while (true) {
                String line = bufReader.readLine();
                if (line == null)
                    break;
                line = line.trim();
                // Each trimmed line, blank lines included, becomes an item with an empty second
                // field and no sub-list.
                list.add(new CityItem(line, "", list1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
