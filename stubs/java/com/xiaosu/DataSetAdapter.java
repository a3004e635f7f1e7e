/* Stand-in for VerticalRollingTextView (com.xiaosu): the list of items whose texts the rolling view shows. */
package com.xiaosu;

import java.util.List;

public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract String text(T item);

    int getCount() {
        return data == null ? 0 : data.size();
    }

    String getText(int index) {
        return text(data.get(index));
    }
}
