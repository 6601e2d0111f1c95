// Stand-in for the platform's host entity.
package org.fenlario.header.host;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class HostVO extends HostAO {
}
