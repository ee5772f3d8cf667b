// Stand-in for the tellh RecyclerTreeView library (tellh.com.recyclertreeview_lib, not served),
// written from its callers in okitoki/ui/contact/organization and ui/channel/view/bottom/ContactSection.
package tellh.com.recyclertreeview_lib;

/**
 * Content of a tree row: the layout id that picks the TreeViewBinder drawing it.
 */
public interface LayoutItemType {
    int getLayoutId();
}
