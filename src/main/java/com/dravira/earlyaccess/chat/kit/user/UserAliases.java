/*
 * Mutable pair of an alias string and a name string, with plain getters and setters and no
 * validation.
 */
package com.dravira.earlyaccess.chat.kit.user;

public class UserAliases {
    private String alias;
    private String name;

    public String getAlias() {
        return alias;
    }

    public String getName() {
        return name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setName(String name) {
        this.name = name;
    }
}
