/*
 * Binds FileSortFragment's tab strip and list fields to their views in the inflated layout, and
 * clears both fields on unbind.
 */
package com.garnedor.mp.imkit.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.garnedor.mp.imkit.R;

public class FileSortFragment_ViewBinding implements Unbinder {
    private FileSortFragment target;

    @UiThread
    public FileSortFragment_ViewBinding(FileSortFragment target, View source) {
        this.target = target;

        // Binding fails if either id is absent or has a different view type; the quoted field name
        // identifies which one.
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tab_Classify, "field 'tableLayout'", TabLayout.class);
        target.fileList = Utils.findRequiredViewAsType(source, R.id.list_fileClassifyList, "field 'fileList'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FileSortFragment target = this.target;
        // Bindings can be cleared only once, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tableLayout = null;
        target.fileList = null;
    }
}
