/*
 * A recognised business card as Gson parses it. Every field is a list, because one card can carry
 * several names, numbers, e-mails, organisations, titles, addresses and notes. Each list element
 * wraps its value under an item key. The class has no setters, so values come only from parsing. A
 * key missing from the JSON leaves its list null rather than empty, so callers check for null
 * before indexing.
 */
package com.zennomex.hrms.bean;

import java.util.List;

/**
 * 名片识别结果（Gson 解析，字段名即 JSON 键）
 */
public class CardBean {
    /**
     * Plain-text entries share ItemBean, so formatted_name, email, title and comment all read the
     * same way; for example getFormatted_name().get(0).getItem() gives the first name.
     */
    private List<ItemBean> formatted_name;
    private List<TelephoneBean> telephone;
    private List<ItemBean> email;
    private List<OrganizationBean> organization;
    private List<ItemBean> title;
    private List<AddressBean> address;
    private List<ItemBean> comment;

    public List<ItemBean> getFormatted_name() {
        return formatted_name;
    }

    public List<TelephoneBean> getTelephone() {
        return telephone;
    }

    public List<ItemBean> getEmail() {
        return email;
    }

    public List<OrganizationBean> getOrganization() {
        return organization;
    }

    public List<ItemBean> getTitle() {
        return title;
    }

    public List<AddressBean> getAddress() {
        return address;
    }

    public List<ItemBean> getComment() {
        return comment;
    }

    /**
     * 只有一个文本值的条目，例如 {"item": "张三"}
     */
    public static class ItemBean {
        private String item;

        public String getItem() {
            return item;
        }
    }

    /**
     * {"item": {"number": "..."}}
     */
    public static class TelephoneBean {
        /**
         * Unlike ItemBean, the number sits one level deeper:
         * getTelephone().get(0).getItem().getNumber(). A null item returns null at the middle
         * step.
         */
        private Item item;

        public Item getItem() {
            return item;
        }

        public static class Item {
            private String number;

            public String getNumber() {
                return number;
            }
        }
    }

    /**
     * {"item": {"name": 公司, "unit": 部门}}
     */
    public static class OrganizationBean {
        private Item item;

        public Item getItem() {
            return item;
        }

        public static class Item {
            private String name;
            private String unit;

            public String getName() {
                return name;
            }

            public String getUnit() {
                return unit;
            }
        }
    }

    /**
     * {"item": {"postal_code", "locality", "street"}}
     */
    public static class AddressBean {
        private Item item;

        public Item getItem() {
            return item;
        }

        public static class Item {
            /**
             * The field name keeps the JSON key's underscore so Gson maps it by name; renaming it
             * without an annotation would leave it null.
             */
            private String postal_code;
            private String locality;
            private String street;

            public String getPostal_code() {
                return postal_code;
            }

            public String getLocality() {
                return locality;
            }

            public String getStreet() {
                return street;
            }
        }
    }
}
