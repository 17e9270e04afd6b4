/*
 * Adapts a list of items to AdapterView rows, leaving row creation, holder creation and binding to
 * subclasses. getView creates a row and its holder only when no recycled view is passed, keeps the
 * holder in the row's tag, and calls bindView on every call. A recycled row keeps its old
 * contents, so bindView must reset every field it sets. The adapter holds the list by reference:
 * the getters hand out that same object, and setItems swaps it for another.
 */
package com.misavan.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items. A new row is made by createView and its holder by createHolder (kept
 * in the view's tag); bindView fills a new or recycled row.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Both fields hold the same context, set together in the constructor.
     */
    protected Context context, mContext;
    protected LayoutInflater inflater;
    protected List<T> items;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    public BaseListAdapter(Context context, List<T> items) {
        this.context = this.mContext = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes a fresh empty list, so getCount and addItems never see null.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup parent);

    /**
     * Receives the item at the position where the row was first made; the same holder is later
     * passed to bindView for other items as the row is recycled.
     */
    public abstract Object createHolder(View v, T item);

    public abstract void bindView(View convertView, Object holder, T item, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // Only a fresh row gets a new holder; a recycled convertView keeps the tag set when it was
        // first made.
        if (convertView == null) {
            convertView = createView(inflater, parent);
            convertView.setTag(createHolder(convertView, item));
        }
        bindView(convertView, convertView.getTag(), item, position);
        return convertView;
    }

    /** The live list: changes show after notifyDataSetChanged. */
    public List<T> getItems() {
        return items;
    }

    /** Replaces the items (null clears them) and refreshes. */
    public void setItems(List<T> list) {
        items = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object currently held, which may be the very list the caller passed
     * in; a null list only refreshes.
     */
    public void addItems(List<T> list) {
        if (list != null) items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * getData, getList and getDataList return the same live list as getItems.
     */
    public List<T> getData() {
        return items;
    }

    public List<T> getList() {
        return items;
    }

    public List<T> getDataList() {
        return items;
    }

    /**
     * setData, setList and setDataList all replace through setItems.
     */
    public void setData(List<T> list) {
        setItems(list);
    }

    public void setList(List<T> list) {
        setItems(list);
    }

    public void setDataList(List<T> list) {
        setItems(list);
    }
}
