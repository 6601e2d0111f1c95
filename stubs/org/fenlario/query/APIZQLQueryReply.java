// Stand-in for the platform's reply of a ZQL query.
package org.fenlario.query;

import java.util.List;

import org.fenlario.header.message.MessageReply;
import org.fenlario.zql.ZQLQueryReturn;

public class APIZQLQueryReply extends MessageReply {
    private List<ZQLQueryReturn> results;

    public List<ZQLQueryReturn> getResults() {
        return results;
    }

    public void setResults(List<ZQLQueryReturn> results) {
        this.results = results;
    }
}
