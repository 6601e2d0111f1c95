// Stand-in for the platform's metamodel of TaskProgressVO (filled by Hibernate).
package org.fenlario.header.core.progress;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskProgressVO.class)
public class TaskProgressVO_ {
    public static volatile SingularAttribute<TaskProgressVO, Long> id;
    public static volatile SingularAttribute<TaskProgressVO, String> apiId;
    public static volatile SingularAttribute<TaskProgressVO, String> opaque;
    public static volatile SingularAttribute<TaskProgressVO, Long> lastOpTime;
}
