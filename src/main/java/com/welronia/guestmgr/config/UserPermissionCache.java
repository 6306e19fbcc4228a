/*
 * Keeps the user's menu permissions in one shared instance: a top-level menu list, a map from
 * top-level id to its sub-menu items, and a separately set list of permission beans that isExist
 * checks. parseUserPermissionData turns a MenuPermissionBean into those collections and by default
 * writes the bean to a file in the app cache directory on a background thread. When the menus are
 * empty, the getters start a thread that reads the file back and re-parses it while the caller
 * waits on the same monitor. A stored boolean decides whether permission checks apply; when it is
 * false, isExist and isShowOrHideView grant everything.
 */
package com.welronia.guestmgr.config;

import android.text.TextUtils;
import android.view.View;

import com.welronia.guestmgr.AppContext;
import com.welronia.guestmgr.entity.MenuPermissionBean;
import com.welronia.guestmgr.entity.NewPermissionBean;
import com.welronia.guestmgr.module.fragment.check.SecEntryFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPermissionCache {
    private static UserPermissionCache mPermissionCache;
    /**
     * This class replaces the list whole rather than editing it, and volatile lets another thread
     * see either the previous list or the newly built one.
     */
    private volatile List<Item> mMainMenu;
    /**
     * Keyed by top-level menu id; an entry whose children list is null or empty gets no key, so a
     * lookup for it returns null.
     */
    private volatile HashMap<Integer, List<Item>> mTwoLevelMenus;
    /**
     * Static and held only in memory, unlike the menus, which also go to the cache file; it stays
     * null until setNewPermission is called.
     */
    private static List<NewPermissionBean> mNewPermission;
    /**
     * Evaluated when the static initializer builds the singleton, so AppContext.getInstance() must
     * already return a context when this class is first loaded.
     */
    private final String PATH = AppContext.getInstance().getCacheDir().getPath();
    private final String FILE_NAME = "permission";
    /**
     * Starts true so the getters do not wait; a reload sets it false before starting its thread
     * and true once parsing is done.
     */
    private volatile boolean isLoaded = true;

    public static boolean isExistSecretRole = false;
    /**
     * Held in memory here; setPermissionVersion also stores it in preferences, and the reload
     * threads read it back from there.
     */
    private boolean mPermissionVersion = false;

    public static final int[] NEW_FUN_PERMISSION_ID = {5019, 5020, 5021, 5022, 5023, 5024};

    static {
        mPermissionCache = new UserPermissionCache();
    }

    public UserPermissionCache() {
        mMainMenu = new ArrayList<>(5);
        mTwoLevelMenus = new HashMap<>(5);
    }

    public static UserPermissionCache instance() {
        return mPermissionCache;
    }

    public void setNewPermission(List<NewPermissionBean> permission) {
        mNewPermission = permission;
    }

    public List<NewPermissionBean> getNewPermission() {
        return mNewPermission;
    }

    /**
     * Outside the new mode every id counts as present. In that mode a null or empty list gives
     * false; otherwise some bean's id must equal the argument, so with beans 5019 and 5021, 5021
     * is found and 5020 is not.
     */
    public boolean isExist(int permissionId) {
        boolean isExist = true;
        if (isNewVersion()) {
            if (mNewPermission == null || mNewPermission.size() < 1) {
                isExist = false;
            } else {
                for (NewPermissionBean newPermissionBean : mNewPermission) {
                    if (permissionId == newPermissionBean.id) {
                        return isExist;
                    }
                }
                return false;
            }
        }
        return isExist;
    }

    /**
     * Returns this so calls can be chained; the preference key written here is the one the reload
     * threads read.
     */
    public UserPermissionCache setPermissionVersion(boolean isNewVersion) {
        mPermissionVersion = isNewVersion;
        PreferUtils.putBoolean(AppContext.getInstance(), "field_permission_new_version", isNewVersion);
        return this;
    }

    public boolean isNewVersion() {
        return mPermissionVersion;
    }

    /**
     * Parses with file persistence, then refreshes the static secret-role flag through the shared
     * instance; if the parse left both collections empty, that lookup starts a reload and can
     * block for up to 800 ms.
     */
    public void parseUserPermissionData(final MenuPermissionBean bean) {
        parseUserPermissionData(bean, true);
        instance().isExistSecretRole();
    }

    public void parseUserPermissionData(final MenuPermissionBean bean, boolean isNeedSerializable) {
        // A null bean leaves both collections empty after the assignments at the end; a non-null
        // bean must carry a non-null menu list, because its size is read directly.
        List<MenuPermissionBean.Child> topMenus = bean != null ? bean.menu : null;
        List<Item> mainMenus = new ArrayList<>(5);
        HashMap<Integer, List<Item>> twoLevelMenus = new HashMap<>(5);
        if(bean != null) {
            int size = topMenus.size();
            for (int i = 0; i < size; i++) {
                // At most five top-level entries are kept: with seven menus, indexes 5 and 6 are
                // ignored.
                if (i >= 5) break;
                MenuPermissionBean.Child topMenu = topMenus.get(i);
                // A null entry ends the scan instead of being skipped: with menus [A, null, C],
                // only A is kept.
                if (topMenu == null) break;
                String name = topMenu.name;
                // An entry with a null or empty name is skipped together with all its children.
                if (!TextUtils.isEmpty(name)) {
                    MenuPermissionBean.Child mainMenu = topMenus.get(i);
                    mainMenus.add(new Item(mainMenu.id, mainMenu.name, mainMenu.pid, mainMenu.check));
                    List<Item> subItems = new ArrayList<>(5);
                    List<MenuPermissionBean.Child> subMenus = mainMenu.childs;
                    if (subMenus != null && subMenus.size() >= 1) {
                        int s = subMenus.size();
                        for (int j = 0; j < s; j++) {
                            MenuPermissionBean.Child subMenu = subMenus.get(j);
                            if (subMenu != null) {
                                String n = subMenu.name;
                                if (!TextUtils.isEmpty(n)) {
                                    subItems.add(new Item(subMenu.id, subMenu.name, subMenu.pid, subMenu.check));
                                }
                            }
                        }
                        // Stored even when every child was filtered out, so a key can map to an
                        // empty list.
                        twoLevelMenus.put(mainMenu.id, subItems);
                    }
                }
            }
            // Each parse starts its own writer thread; serializableData is synchronized, so writes
            // and the reload's read of the file run one at a time.
            if (isNeedSerializable) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serializableData(bean);
                    }
                }).start();
            }
        }
        // The fields are assigned only after the local collections are complete, so partly built
        // lists are never published.
        mMainMenu = mainMenus;
        mTwoLevelMenus = twoLevelMenus;
    }

    /**
     * Creates the file if it is absent and overwrites it with the whole bean. The bean and
     * everything it references must be Serializable; otherwise writeObject throws an IOException
     * that, like other I/O errors here, is only printed.
     */
    private synchronized void serializableData(final MenuPermissionBean bean) {
        ObjectOutputStream oos = null;
        try {
            File file = new File(PATH, FILE_NAME);
            if (!file.exists()) {
                file.createNewFile();
            }
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(bean);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (oos != null) try {
                oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file is missing or unreadable, because every exception is caught and
     * printed; parsing a null bean then produces empty menus.
     */
    private MenuPermissionBean unSerializableData() {
        Object object = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(new File(PATH, FILE_NAME)));
            object = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) try {
                ois.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (MenuPermissionBean) object;
    }


    /**
     * Rebuilds from the cache file when the list is empty (after a restart of the process), then waits at most 800 ms before
     * returning whatever is present.
     */
    public List<Item> getMainMenuData() {
        // Each call made while the list is empty starts another load thread, for example when
        // there is no cache file and the re-parse yields an empty list again.
        if (mMainMenu.isEmpty()) {
            isLoaded = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The read, parse and notifyAll happen under the monitor, so a woken caller
                    // sees both menu fields and the version flag already set.
                    synchronized (UserPermissionCache.this) {
                        MenuPermissionBean bean = unSerializableData();
                        mPermissionVersion = PreferUtils.getBoolean(AppContext.getInstance(), "field_permission_new_version");
                        parseUserPermissionData(bean, false);
                        isLoaded = true;
                        UserPermissionCache.this.notifyAll();
                    }
                }
            }).start();
        }
        // If loading takes longer than 800 ms, or an interrupt ends the wait, the caller returns
        // whatever the list holds at that moment, which may be empty.
        synchronized (this) {
            if (!isLoaded) {
                try {
                    this.wait(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return mMainMenu == null ? null : mMainMenu;
    }

    public List<Item> getTwoLevelMenusMenuData(final int id) {
        // Unlike getMainMenuData, this starts a reload only when both collections are empty.
        if (mMainMenu.isEmpty() && mTwoLevelMenus.isEmpty()) {
            isLoaded = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (UserPermissionCache.this) {
                        MenuPermissionBean bean = unSerializableData();
                        mPermissionVersion = PreferUtils.getBoolean(AppContext.getInstance(), "field_permission_new_version");
                        parseUserPermissionData(bean, false);
                        isLoaded = true;
                        UserPermissionCache.this.notifyAll();
                    }
                }
            }).start();
        }
        synchronized (this) {
            if (!isLoaded) {
                try {
                    this.wait(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when the id has no entry, including when a reload did not finish within the wait.
        return mTwoLevelMenus == null ? null : mTwoLevelMenus.get(id);
    }

    /**
     * Sets the flag to true if any child under MENU_ID[2] has id SecEntryFragment.IDS[0]. Sets it
     * to false when that menu is missing or empty, or when no child matches.
     */
    public void isExistSecretRole() {
        List<UserPermissionCache.Item> secEntryMenu = getTwoLevelMenusMenuData(AppConstant.MENU_ID[2]);
        if (secEntryMenu != null && secEntryMenu.size() >= 1) {
            isExistSecretRole = false;
            int size = secEntryMenu.size();
            for (int i = 0; i < size; i++) {
                UserPermissionCache.Item item = secEntryMenu.get(i);
                if (item.id == SecEntryFragment.IDS[0]) {
                    isExistSecretRole = true;
                }
            }
        } else {
            isExistSecretRole = false;
        }
    }

    /**
     * Works on the shared instance rather than this. In old mode the view is always shown; in new
     * mode it is shown only if isExist finds the id, and is otherwise set to GONE so it takes no
     * layout space.
     */
    public void isShowOrHideView(int permissionId, View viewToControll) {
        if (instance().isNewVersion()) {
            if (instance().isExist(permissionId)) {
                viewToControll.setVisibility(View.VISIBLE);
            } else {
                viewToControll.setVisibility(View.GONE);
            }
        } else {
            viewToControll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A flat menu entry copied from MenuPermissionBean.Child. As a non-static inner class, each
     * Item is created through a cache instance, as parseUserPermissionData does.
     */
    public class Item {
        public int id;
        public String name;
        public int pid;
        public boolean check;

        public Item(int id, String name, int pid, boolean check) {
            this.id = id;
            this.name = name;
            this.pid = pid;
            this.check = check;
        }
    }
}
