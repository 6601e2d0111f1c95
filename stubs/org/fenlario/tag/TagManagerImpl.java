// Stand-in for the platform's tag manager: keeps the system tags of created resources in memory.
package org.fenlario.tag;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.fenlario.header.message.APIMessage;

public class TagManagerImpl implements TagManager {
    private final Map<String, List<String>> tags = new ConcurrentHashMap<>();

    @Override
    public void createTagsFromAPICreateMessage(APIMessage msg, String resourceUuid, String resourceType) {
        if (msg.getSystemTags() != null && !msg.getSystemTags().isEmpty()) {
            tags.computeIfAbsent(resourceUuid, k -> new CopyOnWriteArrayList<>()).addAll(msg.getSystemTags());
        }
    }
}
