/*
 * Stand-in for the fast-scroll library's SectionTitleProvider (not served by any registry): an
 * adapter that implements it names the section of each row for FastScroller's bubble.
 */
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {

    /** The title shown in the bubble while the handle is dragged over this row. */
    String getSectionTitle(int position);
}
