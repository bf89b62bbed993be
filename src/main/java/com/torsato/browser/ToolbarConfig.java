/*
 * Describes a browser window's toolbar: its title, window id, URL, a status number and a list of
 * corner buttons. fromJson builds one from a JSON object, and each entry of the "bts" array
 * becomes a ButtonItem. Each button's numeric position and action codes are turned into enum
 * values through the fromValue lookups, and an unknown code gives null. An instance initializer
 * gives every instance an empty button list before fromJson appends to it.
 */
package com.torsato.browser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolbarConfig {

    /**
     * Codes are matched through fromValue, not enum order: LeftTop 1, RightTop 2, RightBottom 3,
     * LeftBottom 4, so the declaration order does not match the codes.
     */
    public enum ButtonPosition {
        LeftTop(1), LeftBottom(4), RightTop(2), RightBottom(3);

        int value;
        ButtonPosition(int value) {
            this.value = value;
        }

        /**
         * Any code outside 1 to 4 returns null. For example, fromJson passes -1 when "pos" is
         * missing.
         */
        public static ButtonPosition fromValue(int i) {
            switch (i) {
                case 1:
                    return LeftTop;
                case 2:
                    return RightTop;
                case 3:
                    return RightBottom;
                case 4:
                    return LeftBottom;
            }
            return null;
        }
    }

    /**
     * Codes run from 0 to 4 and are read through fromValue, so reordering the constants keeps the
     * mapping.
     */
    public enum ButtonAction {
        GoBack(2), Close(0), Share(4), Refresh(3), GoForward(1);

        /**
         * Package-visible; WebStatusView sends it as a string when it records a button click.
         */
        int value;
        ButtonAction(int value) {
            this.value = value;
        }

        /**
         * Any code outside 0 to 4 returns null, including the -1 that fromJson uses when "type" is
         * missing.
         */
        public static ButtonAction fromValue(int i) {
            switch (i) {
                case 0:
                    return Close;
                case 1:
                    return GoForward;
                case 2:
                    return GoBack;
                case 3:
                    return Refresh;
                case 4:
                    return Share;
            }
            return null;
        }
    }

    public static class ButtonItem {
        private ButtonPosition position;

        private ButtonAction action;

        private String iconUrl;

        public ButtonAction getAction() {
            return action;
        }

        public void setAction(ButtonAction action) {
            this.action = action;
        }

        public void setPosition(ButtonPosition position) {
            this.position = position;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public ButtonPosition getPosition() {
            return position;
        }
    }

    private String title;
    private String windowId;
    private String url;

    private int status;

    private List<ButtonItem> buttons;

    /**
     * Keys map as "name" to title, "wId" to windowId, "url" to url and "uStat" to status. Only
     * "url" is required, and getString throws JSONException when it is missing, while the opt
     * reads default to an empty string or 0. Example:
     * {"url":"u","bts":[{"pos":2,"type":4,"icon":"i"}]} gives one RightTop Share button with icon
     * "i".
     */
    public static ToolbarConfig fromJson(JSONObject object) throws JSONException {
        ToolbarConfig config = new ToolbarConfig();

        config.title = object.optString("name");
        config.windowId = object.optString("wId");
        config.url = object.getString("url");
        config.status = object.optInt("uStat");
        JSONArray array = object.optJSONArray("bts");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Throws JSONException if an array element is not an object, so the whole parse
                // fails.
                JSONObject json = array.getJSONObject(i);

                ButtonItem buttonItem = new ButtonItem();
                // A missing or unknown code leaves position or action null, yet the item is still
                // added. WebStatusView.addButton later skips such items.
                buttonItem.position = ButtonPosition.fromValue(json.optInt("pos", -1));
                buttonItem.action = ButtonAction.fromValue(json.optInt("type", -1));
                buttonItem.iconUrl = json.optString("icon");
                // Relies on the instance initializer below having already created the list.
                config.buttons.add(buttonItem);
            }
        }
        return config;
    }

    public String getWindowId() {
        return windowId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWindowId(String windowId) {
        this.windowId = windowId;
    }

    /**
     * Replaces the list wholesale; passing null makes getButtons return null.
     */
    public void setButtons(List<ButtonItem> buttons) {
        this.buttons = buttons;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public List<ButtonItem> getButtons() {
        return buttons;
    }
    {
        // The instance initializer runs on every construction, including the one inside fromJson,
        // so buttons starts as an empty mutable ArrayList.
        buttons = new ArrayList<ButtonItem>();
    }


}
