/*
 * Tests ExtendService.Instance with the LeapCore library loaded, covering three areas. GetRecord
 * fills a caller's account. CheckSession and ReportExcute return async ids from the core, or -1
 * when the request cannot be encoded. The three On...Proc callbacks decode answers for observers,
 * and bytes that do not decode notify nobody. The service is one shared instance, so the observer
 * is removed in finally, and a later callback confirms it is no longer told.
 */
package com.tencent.gcloud.leap.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.gcloud.leap.common.ChannelType;
import com.tencent.gcloud.leap.common.LeapAccountInfo;
import com.tencent.gcloud.leap.common.LeapErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtendServiceTest {
    private final ExtendService service = ExtendService.Instance;

    @Before
    public void setUp() {
        System.loadLibrary("LeapCore");
    }

    @Test
    public void getRecordFillsTheCallersAccount() {
        // A null account is expected to give InvalidArgument rather than throw.
        assertEquals(LeapErrorCode.InvalidArgument, service.GetRecord(null).ErrorCode);

        LeapAccountInfo account = new LeapAccountInfo();
        // OpenId is set first so that the checks below show GetRecord overwrites the caller's
        // fields.
        account.OpenId = "stale";
        assertTrue(service.GetRecord(account).IsSuccess());
        // The core stand-in has no record, so the account holds the empty one.
        assertEquals(ChannelType.Empty, account.Channel);
        assertEquals("", account.OpenId);
    }

    @Test
    public void requestsReturnTheCoresAsyncIds() {
        long first = service.CheckSession(new CheckSessionInfo());
        ReportExcuteInfo report = new ReportExcuteInfo();
        report.TraceId = "trace";
        long second = service.ReportExcute(report);
        // Ids must be positive and rise by one per request across both request kinds, so
        // ReportExcute gets the id right after CheckSession's.
        assertTrue(first > 0);
        assertEquals(first + 1, second);
        // A null request, or one whose WriteTo throws, returns -1.
        assertEquals(-1, service.CheckSession(null));
        assertEquals(-1, service.ReportExcute(null));
        assertEquals(-1, service.CheckSession(new CheckSessionInfo() {
            @Override
            public void WriteTo(com.tencent.lbase.apollobuffer.ApolloBufferWriter writer) {
                throw new IllegalStateException("does not encode");
            }
        }));
    }

    @Test
    public void theCoresAnswersReachEveryObserver() {
        final List<String> calls = new ArrayList<>();
        IExtendServiceObserver observer = new IExtendServiceObserver() {
            public void OnCheckSessionProc(CheckSessionResponse response) {
                // Records the async id and the chapter count, so the expected "session 7 1" checks
                // that both survive encoding.
                calls.add("session " + response.AsyncId + " " + response.ChapterActivationInfoList.size());
            }

            public void OnHopeInstructionProc(HopeResponse response) {
                calls.add("hope " + response.HopeInstructionList.get(0).Title);
            }

            public void OnReportExcuteProc(HopeReportResponse response) {
                calls.add("report " + response.RuleName);
            }
        };
        service.AddObserver(observer);
        try {
            CheckSessionResponse session = new CheckSessionResponse();
            session.AsyncId = 7;
            session.ChapterActivationInfoList.add(new ChapterActivationInfo());
            HopeResponse hope = new HopeResponse();
            HopeInstruction instruction = new HopeInstruction();
            instruction.Title = "rest";
            hope.HopeInstructionList.add(instruction);
            HopeReportResponse report = new HopeReportResponse();
            report.RuleName = "rule";

            service.OnCheckSessionProc(session.Encode());
            service.OnHopeInstructionProc(hope.Encode());
            service.OnReportExcuteProc(report.Encode());
            // Null and short payloads are expected to add no entry, which keeps the list at three.
            service.OnCheckSessionProc(null);
            service.OnHopeInstructionProc(new byte[2]);
            service.OnReportExcuteProc(null);
            assertEquals(List.of("session 7 1", "hope rest", "report rule"), calls);
        } finally {
            service.RemoveObserver(observer);
        }
        // Sent after the observer was removed; the count staying at three shows the removal took
        // effect.
        service.OnReportExcuteProc(new HopeReportResponse().Encode());
        assertEquals(3, calls.size());
    }
}
