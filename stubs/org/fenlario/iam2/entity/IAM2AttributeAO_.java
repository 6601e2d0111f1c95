// Stand-in for the IAM2 module's IAM2AttributeAO static metamodel (filled by Hibernate at start).
package org.fenlario.iam2.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IAM2AttributeAO.class)
public class IAM2AttributeAO_ {
    public static volatile SingularAttribute<IAM2AttributeAO, String> uuid;
    public static volatile SingularAttribute<IAM2AttributeAO, String> name;
    public static volatile SingularAttribute<IAM2AttributeAO, String> value;
    public static volatile SingularAttribute<IAM2AttributeAO, AttributeType> type;
}
