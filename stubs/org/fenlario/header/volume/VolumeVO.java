// Stand-in for the platform's volume entity.
package org.fenlario.header.volume;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class VolumeVO extends VolumeAO {
}
