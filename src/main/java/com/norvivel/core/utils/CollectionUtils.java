package com.norvivel.core.utils;

import android.content.Context;

import java.util.Collection;

/**
 * 集合工具, including the pairs of label and value arrays of the settings.
 */
public class CollectionUtils {

    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /**
     * Position of value in values, -1 when it is not there.
     */
    public static int indexOf(String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOfLabel(Context context, int labelsRes, String label) {
        return indexOf(context.getResources().getStringArray(labelsRes), label);
    }

    /**
     * The label that stands beside value; value itself when it is not in the list.
     */
    public static String getLabelByValue(Context context, int labelsRes, int valuesRes, String value) {
        String[] labels = context.getResources().getStringArray(labelsRes);
        int i = indexOf(context.getResources().getStringArray(valuesRes), value);
        return i < 0 ? value : labels[i];
    }

    /**
     * The value that stands beside label; label itself when it is not in the list.
     */
    public static String getValueByLabel(Context context, int labelsRes, int valuesRes, String label) {
        String[] values = context.getResources().getStringArray(valuesRes);
        int i = indexOfLabel(context, labelsRes, label);
        return i < 0 ? label : values[i];
    }
}
