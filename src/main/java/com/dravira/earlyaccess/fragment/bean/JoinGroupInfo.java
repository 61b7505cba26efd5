/*
 * Holds a chat group's details for joining: ids, name, icon, member counts, cover, text, tags and
 * managers. Its plain public fields carry no parser annotations, and its lists are stored by
 * reference.
 */
package com.dravira.earlyaccess.fragment.bean;

import com.dravira.earlyaccess.chat.bean.model.MessageTypeDef;

import java.io.Serializable;
import java.util.List;

public class JoinGroupInfo implements Serializable {
  public long gameId;
  public long groupId;
  public @MessageTypeDef
  int type;
  public String groupName;
  public String groupIconUrl;
  public int memberLimit;
  public int memberCount;

  public String coverImage;

  public String content;
  public List<String> tags;

  public List<IconItem> managers;
}
