/*
 * Holds one rule-based playlist: its name, item limit, limit and sort keys, sort direction, and a
 * list of FilterCondition rules. A playlist is built either empty or from an XML playlist element.
 * The static limitValues and limitLabels arrays are parallel and shared by all instances. Only
 * getLimitLabels fills them, so it must run before limitByIndex or setLimitBy, which iterate them.
 */
package com.valrezo.iSyncr;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Playlist
{
    public static String[] limitValues = null;
    public static String[] limitLabels = null;
    String name;
    int limit = 1000;
    String limitBy;
    String sortBy;
    boolean ascending;
    List<FilterCondition> items = new ArrayList<FilterCondition>();

    public Playlist()
    {
    }

    /**
     * All five attributes are required. A missing one makes getNamedItem return null and throw
     * here, and limit must parse as an int. ascending is true only for the exact text "true". Each
     * child element becomes one FilterCondition; text and other nodes are skipped.
     */
    public Playlist(Node playlist)
    {
        NamedNodeMap att = playlist.getAttributes();
        name = att.getNamedItem("name").getNodeValue();
        limit = Integer.parseInt(att.getNamedItem("limit").getNodeValue());
        limitBy = (att.getNamedItem("limitby").getNodeValue()) ;
        sortBy = (att.getNamedItem("sortby").getNodeValue());
        ascending = (att.getNamedItem("ascending").getNodeValue()).equals("true");
        
        NodeList children= playlist.getChildNodes();
        for(int j = 0; j < children.getLength(); j++) {
            Node child = children.item(j);
            if(child.getNodeType() == Node.ELEMENT_NODE)
            {
                FilterCondition cond = new FilterCondition(child);
                items.add(cond);
            }
        }
        
    }
    
    /**
     * Returns limitBy's position in limitValues, or 0 if it is absent, so an unknown value selects
     * the first entry. sortByIndex does the same over FilterCondition.getFieldKeys().
     */
    public int limitByIndex() {
        int i = 0;
        for(String s : limitValues)
        {
            if(s.equals(limitBy))
                return i;
            i++;
        }
        return 0;
    }
    
    public int sortByIndex() {
        int i = 0;
        for(String s : FilterCondition.getFieldKeys())
        {
            if(s.equals(sortBy))
                return i;
            i++;
        }
        return 0;
    }
    
    public String[] getLimitLabels(Context c)
    {
        if(limitLabels == null) {
            limitLabels = c.getResources().getStringArray(ResArrays.limitByLabels);
            limitValues = c.getResources().getStringArray(ResArrays.limitByValues);
        }
        return limitLabels;
    }
    
    /**
     * Maps a display label to the value at the same index; an unknown label leaves limitBy
     * unchanged.
     */
    public void setLimitBy(String value) {
        int i = 0;
        for(String s : limitLabels)
        {
            if(s.equals(value))
            {
                limitBy = limitValues[i];
                break;
            }
            i++;
        }
    }
    
    public void setSortBy(String value) {
        sortBy = FilterCondition.getFieldKey(value);
    }
    
    public void addItem(FilterCondition cond) {
        items.add(cond);
    }
}
