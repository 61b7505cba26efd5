/*
 * Integer keys for notification row types, counting from 100 with no 109 or 110. The value 100
 * also equals the fallback that NotificationCenterAdapter uses for content without ItemTyped.
 */
package com.dravira.earlyaccess.chat.kit.notification;

public interface NotificationType {

    int TYPE_100 = 100;

    int TYPE_101 = 101;

    int TYPE_102 = 102;

    int TYPE_103 = 103;

    int TYPE_104 = 104;

    int TYPE_105 = 105;

    int TYPE_106 = 106;

    int TYPE_107 = 107;

    int TYPE_108 = 108;

    int TYPE_111 = 111;

    int TYPE_112 = 112;

    int TYPE_113 = 113;

    int TYPE_114 = 114;

    int TYPE_115 = 115;

    int TYPE_116 = 116;

    int TYPE_117 = 117;

    int TYPE_118 = 118;

    int TYPE_119 = 119;

}
