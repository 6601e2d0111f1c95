// Stand-in for the IAM2 module's virtual-ID attribute entity.
package org.fenlario.iam2.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table
public class IAM2VirtualIDAttributeVO extends IAM2AttributeAO {
}
