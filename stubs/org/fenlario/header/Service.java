// Stand-in for the platform's bus service: receives the messages whose service id is its id.
package org.fenlario.header;

import org.fenlario.header.message.Message;

public interface Service extends Component {
    void handleMessage(Message msg);

    String getId();
}
