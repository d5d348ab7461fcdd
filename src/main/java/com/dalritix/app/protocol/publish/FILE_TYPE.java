/*
 * Attachment kinds, each holding a string in type; for example, ARM holds talk.
 */
package com.dalritix.app.protocol.publish;

public enum FILE_TYPE {

    IMAGE("pic"), IMAGE_COVER("image_cover"), ARM("talk"), VIDEO("video");

    public String type;

    private FILE_TYPE(String type) {
        this.type = type;
    }
}
