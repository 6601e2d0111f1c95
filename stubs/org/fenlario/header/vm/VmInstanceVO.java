// Stand-in for the platform's VM entity.
package org.fenlario.header.vm;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class VmInstanceVO extends VmInstanceAO {
}
