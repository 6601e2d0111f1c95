// Stand-in for the platform's VolumeAO static metamodel (filled by Hibernate at start).
package org.fenlario.header.volume;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;
import org.fenlario.header.vo.ResourceVO_;

@StaticMetamodel(VolumeAO.class)
public class VolumeAO_ extends ResourceVO_ {
    public static volatile SingularAttribute<VolumeAO, String> vmInstanceUuid;
    public static volatile SingularAttribute<VolumeAO, Boolean> encrypted;
}
