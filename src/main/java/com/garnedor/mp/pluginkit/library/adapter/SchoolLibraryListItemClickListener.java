/*
 * Item-click listener that is built with an adapter, six lists and a LibraryBean, and on each
 * click passes all of them to the static method _lambda$handleImgAndFile$1 on
 * SchoolLibraryListAdapter, together with the click arguments.
 */
package com.garnedor.mp.pluginkit.library.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.garnedor.mp.pluginkit.library.bean.LibraryBean;

import java.util.List;

final public class SchoolLibraryListItemClickListener implements AdapterView.OnItemClickListener {
    private final SchoolLibraryListAdapter adapter;
    /**
     * The constructor's first list parameter, named list, is stored here, and the other five
     * follow in order.
     */
    private final List list1;
    private final List list2;
    private final List list3;
    private final List list4;
    private final List list5;
    private final List list6;
    private final LibraryBean libraryBean;

    public SchoolLibraryListItemClickListener(SchoolLibraryListAdapter schoolLibraryListAdapter, List list, List list2, List list3, List list4, List list5, List list6, LibraryBean libraryBean) {
        this.adapter = schoolLibraryListAdapter;
        this.list1 = list;
        this.list2 = list2;
        this.list3 = list3;
        this.list4 = list4;
        this.list5 = list5;
        this.list6 = list6;
        this.libraryBean = libraryBean;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The captured values go first, in constructor order, and the four click arguments follow
        // unchanged, so the behaviour of a click depends entirely on that static method.
        SchoolLibraryListAdapter._lambda$handleImgAndFile$1(this.adapter, this.list1, this.list2, this.list3, this.list4, this.list5, this.list6, this.libraryBean, adapterView, view, i, j);
    }
}
