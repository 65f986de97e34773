/*
 * One row of the channel's bottom-menu response as Gson reads it. channelMenu holds a list of
 * top-level buttons. Each button either carries its own action fields or, for the menu type, a
 * list of second-level buttons under sub_button. Second-level buttons repeat the action fields but
 * have no list of their own, so menus nest at most two levels deep. Fields are filled only by
 * parsing and stay null when the JSON omits them.
 */
package com.zennomex.hrms.bean;

import java.util.List;

/**
 * 频道底部菜单（Gson 解析 rows 的每一项，字段名即 JSON 键）
 */
public class ChannelMenuResultBean {
    private ChannelMenuBean channelMenu;

    public ChannelMenuBean getChannelMenu() {
        return channelMenu;
    }

    public static class ChannelMenuBean {
        private List<ButtonBean> button;

        public List<ButtonBean> getButton() {
            return button;
        }

        /**
         * 一级菜单；contentType 为 menu（展开 sub_button）、view（打开 redirectUrl）、
         * application（打开 applicationData 对应的子应用）或 click（取 menuMaterialId 的图文消息）
         */
        public static class ButtonBean {
            private String buttonName;
            /**
             * contentType decides which of the other fields a button uses, so the remaining action
             * fields can be null for any given button.
             */
            private String contentType;
            private String redirectUrl;
            private String menuMaterialId;
            private ApplicationDataBean applicationData;
            /**
             * The name keeps the JSON key's underscore because Gson matches by field name;
             * renaming it would leave the list null.
             */
            private List<SubButtonBean> sub_button;

            public String getButtonName() {
                return buttonName;
            }

            public String getContentType() {
                return contentType;
            }

            public String getRedirectUrl() {
                return redirectUrl;
            }

            public String getMenuMaterialId() {
                return menuMaterialId;
            }

            public ApplicationDataBean getApplicationData() {
                return applicationData;
            }

            public List<SubButtonBean> getSub_button() {
                return sub_button;
            }

            /**
             * Shared by both menu levels, since SubButtonBean refers to this same nested class for
             * its application.
             */
            public static class ApplicationDataBean {
                private String id;
                private String menuName;
                private String menuType;
                private String menuResource;
                private String menuLocalPath;
                /**
                 * Kept as the string sent in the JSON rather than a boolean, so any check on it
                 * compares text.
                 */
                private String isCoverNavBar;

                public String getId() {
                    return id;
                }

                public String getMenuName() {
                    return menuName;
                }

                public String getMenuType() {
                    return menuType;
                }

                public String getMenuResource() {
                    return menuResource;
                }

                public String getMenuLocalPath() {
                    return menuLocalPath;
                }

                public String getIsCoverNavBar() {
                    return isCoverNavBar;
                }
            }

            /**
             * 二级菜单，含义同一级菜单
             */
            public static class SubButtonBean {
                /**
                 * Mirrors ButtonBean without sub_button, so a second-level button cannot open a
                 * further level.
                 */
                private String buttonName;
                private String contentType;
                private String redirectUrl;
                private String menuMaterialId;
                private ApplicationDataBean applicationData;

                public String getButtonName() {
                    return buttonName;
                }

                public String getContentType() {
                    return contentType;
                }

                public String getRedirectUrl() {
                    return redirectUrl;
                }

                public String getMenuMaterialId() {
                    return menuMaterialId;
                }

                public ApplicationDataBean getApplicationData() {
                    return applicationData;
                }
            }
        }
    }
}
