package cn.gardero.im.group;

/**
 * What modifyGroupInfo changes. The app's own ModifyGroupInfoType picks by ordinal, so Name,
 * Portrait and Extra keep positions 0, 1 and 2.
 */
public enum ModifyGroupInfoType {
    Modify_Group_Name,
    Modify_Group_Portrait,
    Modify_Group_Extra,
    Modify_Group_Mute
}
