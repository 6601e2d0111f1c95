// Stand-in for the platform's request to record a file's signed digest for a node.
package org.fenlario.header.core.encrypt;

import org.fenlario.header.message.NeedReplyMessage;

public class AddIntegrityVerificationFileMsg extends NeedReplyMessage {
    private String nodeType;
    private String nodeUuid;
    private String path;
    private String hexType;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeUuid() {
        return nodeUuid;
    }

    public void setNodeUuid(String nodeUuid) {
        this.nodeUuid = nodeUuid;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHexType() {
        return hexType;
    }

    public void setHexType(String hexType) {
        this.hexType = hexType;
    }
}
