// Stand-in for the platform's progress range of a task (passed through only).
package org.fenlario.header.core.progress;

public class TaskProgressRange {
}
