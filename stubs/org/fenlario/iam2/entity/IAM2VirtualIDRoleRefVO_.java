// Stand-in for the IAM2 module's IAM2VirtualIDRoleRefVO static metamodel (filled by Hibernate at start).
package org.fenlario.iam2.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(IAM2VirtualIDRoleRefVO.class)
public class IAM2VirtualIDRoleRefVO_ {
    public static volatile SingularAttribute<IAM2VirtualIDRoleRefVO, String> virtualIDUuid;
    public static volatile SingularAttribute<IAM2VirtualIDRoleRefVO, String> roleUuid;
    public static volatile SingularAttribute<IAM2VirtualIDRoleRefVO, String> targetAccountUuid;
}
