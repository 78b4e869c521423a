/*
 * Feed item record with author, timing, topic and template fields. Its social counters sit in a
 * nested SocialVO, and its image data in a single ImageInfos.
 */
package com.fenvitec.shantu.data;

import com.fenvitec.shantu.data.template.SocialVO;

import java.io.Serializable;

public class Feed implements Serializable {
    private static final long serialVersionUID = 6601972994101220414L;

    public String authorId;
    public String channel;
    public String createTime;
    public String feedId;
    public SocialVO socialVO;
    public String publishStatus;
    public String templateContent;
    public String templateId;
    public String updateTime;
    public String topicId;
    public String topicName;
    public String pictures;//多图内容
    public String coverKey;
    public boolean praise;
    public ImageInfos imageInfos;

    @Override
    public String toString() {
        // pictures, coverKey, praise and imageInfos are left out of this string, so logs do not
        // show them.
        return "Feed [authorId=" + authorId + ", channel=" + channel + ", createTime=" + createTime + ", feedId=" + feedId + ", socialVO=" + socialVO
                + ", publishStatus=" + publishStatus + ", templateContent=" + templateContent + ", templateId=" + templateId + ", topicId=" + topicId + ", updateTime="
                + updateTime + ", topicName=" + topicName + "]";
    }


}
