/*
 * Around-closure for nodeJoin: run unpacks the stored state array, with the scanner at index 0 and
 * the inventory at index 1, calls nodeJoin_aroundBody0 with them and returns null.
 */
package org.fenlario.crypto.keyprovider;

import org.aspectj.runtime.internal.AroundClosure;
import org.fenlario.header.managementnode.ManagementNodeInventory;

public class KeyProviderServiceAlarmScanner$AjcClosure1 extends AroundClosure {
  public KeyProviderServiceAlarmScanner$AjcClosure1(Object[] args) {
    super(args);
  }
  public Object run(Object[] args) {
    Object[] state = (Object[])this.state;
    KeyProviderServiceAlarmScanner.nodeJoin_aroundBody0(((KeyProviderServiceAlarmScanner)state[0]), ((ManagementNodeInventory)state[1]));
    return null;
  }
}
