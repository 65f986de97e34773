/*
 * Callbacks a list adapter fires to open a department's next level or toggle select-all.
 */
package com.zennomex.hrms.im.adapter;

public interface OnItemViewClickListener {

    void onNexLevelClick(String deptId);

    void checkAll();

    void unCheckAll();
}
