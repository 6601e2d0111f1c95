// Stand-in for the platform's tag manager.
package org.fenlario.tag;

import org.fenlario.header.message.APIMessage;

public interface TagManager {
    void createTagsFromAPICreateMessage(APIMessage msg, String resourceUuid, String resourceType);
}
