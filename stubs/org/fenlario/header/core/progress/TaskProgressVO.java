// Stand-in for the platform's task-progress row of an API call.
package org.fenlario.header.core.progress;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table
public class TaskProgressVO {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column
    private Long id;

    @Column
    private String apiId;

    @Column(length = 65535)
    private String opaque;

    @Column
    private Long lastOpTime;
}
