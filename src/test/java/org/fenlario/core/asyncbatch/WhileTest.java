package org.fenlario.core.asyncbatch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.fenlario.core.Platform;
import org.fenlario.header.core.WhileDoneCompletion;
import org.fenlario.header.errorcode.ErrorCodeList;
import org.junit.jupiter.api.Test;

class WhileTest {
    @Test
    void allDoneStopsTheLoopAndDoneRunsOnce() {
        List<Integer> seen = new ArrayList<>();
        List<ErrorCodeList> dones = new ArrayList<>();
        new While<>(List.of(1, 2, 3, 4, 5)).each((i, c) -> {
            seen.add(i);
            if (i == 3) {
                c.addError(Platform.operr("item 3"));
                c.allDone();
            }
            c.done();
        }).run(new WhileDoneCompletion(null) {
            public void done(ErrorCodeList errorCodeList) {
                dones.add(errorCodeList);
            }
        });
        assertEquals(List.of(1, 2, 3), seen);
        assertEquals(1, dones.size());
        assertEquals("item 3", dones.get(0).getCauses().get(0).getDetails());
    }

    @Test
    void manySynchronousItemsDoNotRecurse() {
        int[] count = {0, 0};
        List<Integer> items = IntStream.range(0, 200000).boxed().collect(Collectors.toList());
        new While<>(items).each((i, c) -> {
            count[0]++;
            c.done();
        }).run(new WhileDoneCompletion(null) {
            public void done(ErrorCodeList errorCodeList) {
                count[1]++;
            }
        });
        assertEquals(200000, count[0]);
        assertEquals(1, count[1]);
    }
}
