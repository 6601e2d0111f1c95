// Stand-in for the platform's result of one ZQL query.
package org.fenlario.zql;

import java.util.List;

public class ZQLQueryReturn {
    public List inventories;
}
