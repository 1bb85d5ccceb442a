/*
 * Caches one MenuItem wrapper per support menu item, so asking twice for the same item returns the
 * same wrapper. The map is created on first use. clearCaches empties it, and removeGroup and
 * removeItem drop the entries whose item matches a group or item id. Submenus are passed through
 * unwrapped.
 */
package compat.menu;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.util.ArrayMap;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

abstract class MenuWrapperBase extends ObjectWrapper {

    private Map menuItemWrappers;

    private Map subMenuWrappers;

    final Context context;

    MenuWrapperBase(Context context, Object wrappedObject) {

        super(wrappedObject);

        this.context = context;
    }

    final MenuItem getMenuItemWrapper(final MenuItem supportMenuItem) {

        // Only items of type SupportMenuItem get a wrapper. Any other item is returned unchanged.
        if (supportMenuItem instanceof SupportMenuItem) {

            final SupportMenuItem castedSupportMenuItem = (SupportMenuItem) supportMenuItem;

            // The map is created lazily; removeGroup and removeItem treat a null map as nothing to
            // remove.
            if (menuItemWrappers == null) {

                menuItemWrappers = new ArrayMap();

            }

            MenuItem wrapper = (MenuItem) menuItemWrappers.get(supportMenuItem);
            if (wrapper == null) {
                // The wrapper is built by MenuWrapperFactory with this context and stored under
                // the item, so later calls reuse it.
                wrapper = MenuWrapperFactory.wrapSupportMenuItem(context, castedSupportMenuItem);
                menuItemWrappers.put(castedSupportMenuItem, wrapper);
            }
            return wrapper;
        }
        return supportMenuItem;
    }

    final SubMenu getSubMenuWrapper(final SubMenu supportSubMenu) {

        return supportSubMenu;
    }

    final void clearCaches() {

        if (menuItemWrappers != null) {
            menuItemWrappers.clear();
        }
        if (subMenuWrappers != null) {
            subMenuWrappers.clear();
        }
    }

    final void removeGroup(final int groupId) {

        if (menuItemWrappers == null) {
            return;
        }

        // Removing through the iterator deletes the map entry without a
        // ConcurrentModificationException, and every item in the group is dropped.
        final Iterator iterator = menuItemWrappers.keySet().iterator();
        while (iterator.hasNext()) {

            final MenuItem item = (MenuItem) iterator.next();
            if (groupId == item.getGroupId()) {
                iterator.remove();
            }
        }
    }

    final void removeItem(final int id) {

        if (menuItemWrappers == null) {
            return;
        }

        final Iterator iterator = menuItemWrappers.keySet().iterator();
        while (iterator.hasNext()) {
            final MenuItem item = (MenuItem) iterator.next();
            if (id == item.getItemId()) {
                iterator.remove();
                // The loop stops at the first match, so only one entry with this id is removed.
                break;
            }
        }
    }
}
