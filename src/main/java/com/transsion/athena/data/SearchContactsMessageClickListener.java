package com.transsion.athena.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The events a list query found, oldest first.
 */
public class SearchContactsMessageClickListener {
    public final List<SearchAppResultClickListener> events = new ArrayList<>();
}
