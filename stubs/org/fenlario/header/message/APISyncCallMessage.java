// Stand-in for the platform's API message answered by a reply instead of an event.
package org.fenlario.header.message;

public class APISyncCallMessage extends APIMessage {
}
