/*
 * Tests the attribute entry screen. It receives a CollectiveBean template and a row index and
 * shows one editable row per attribute part. On commit it either toasts a fill-in message or
 * finishes with result code 1 and an intent carrying the joined value, the template name as key
 * and the index it was given. Each part is followed by its own JOIN_BEHIND_CHAR, so "20", "2200"
 * and "8000" with "*", "*" and "" give 20*2200*8000. openSpec builds the template in code, so
 * these tests need no server.
 */
package cyronor.tenx_steel.activitys.standard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.bean.CollectiveBean;
import cyronor.tenx_steel.bean.sms.CollectiveAttribute;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupplyAttributeActivityTest {

    @Test
    public void theTypedPartsReturnJoinedAsTheAttributeValue() {
        SupplyAttributeActivity attribute = openSpec();
        assertEquals("规格", text(attribute.findViewById(R.id.title_item), R.id.top_title));
        idle();
        RecyclerView rows = (RecyclerView) attribute.findViewById(R.id.attributeRecyclerView);
        // Each row's label is its part's ATTRIBUTE_NAME, so row 1 shows the second part's name.
        assertEquals("宽度(mm)", text(rows.getChildAt(1), R.id.supplyTexture));

        // nothing typed in the last part
        Screens.click(attribute, R.id.attributeCommit);
        // With every part empty, commit is refused with this toast and the screen stays open.
        assertEquals("请填写规格", ShadowToast.getTextOfLatestToast());

        edit(rows, 0).setText("20");
        edit(rows, 1).setText("2200");
        edit(rows, 2).setText("8000");
        Screens.click(attribute, R.id.attributeCommit);
        ShadowActivity shadow = shadowOf(attribute);
        assertTrue(attribute.isFinishing());
        assertEquals(1, shadow.getResultCode());
        assertEquals("20*2200*8000", shadow.getResultIntent().getStringExtra("value"));
        assertEquals("规格", shadow.getResultIntent().getStringExtra("key"));
        // The index echoes the extra put in openSpec, so the caller knows which of its attribute
        // rows the value belongs to.
        assertEquals(1, shadow.getResultIntent().getIntExtra("index", -1));
    }

    @Test
    public void aSpecWithAnEmptyPartIsRefusedUntilEveryPartIsTyped() {
        SupplyAttributeActivity attribute = openSpec();
        idle();
        RecyclerView rows = (RecyclerView) attribute.findViewById(R.id.attributeRecyclerView);

        // only the length typed
        edit(rows, 2).setText("8000");
        Screens.click(attribute, R.id.attributeCommit);
        assertEquals("请填写规格", ShadowToast.getTextOfLatestToast());
        assertFalse(attribute.isFinishing());

        // the thickness typed, the width still empty
        edit(rows, 0).setText("20");
        // No toast text is checked here. The count below shows that this refused commit also
        // toasted.
        Screens.click(attribute, R.id.attributeCommit);
        assertFalse(attribute.isFinishing());

        // the thickness cleared again and the width typed
        edit(rows, 0).setText("");
        edit(rows, 1).setText("2200");
        Screens.click(attribute, R.id.attributeCommit);
        // One toast per refused commit, three in all, so each refusal shows exactly one toast.
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(attribute.isFinishing());

        edit(rows, 0).setText("20");
        Screens.click(attribute, R.id.attributeCommit);
        assertTrue(attribute.isFinishing());
        // The parts were typed out of order, but the value is joined in row order.
        assertEquals("20*2200*8000", shadowOf(attribute).getResultIntent().getStringExtra("value"));
    }

    /** The 规格 template of 中厚板 as bs/collectives sends it: thickness*width*length. */
    private static SupplyAttributeActivity openSpec() {
        CollectiveBean spec = new CollectiveBean();
        spec.setCOLLECTIVE_NAME("规格");
        List<CollectiveAttribute> parts = new ArrayList<>();
        parts.add(part("厚度(mm)", "*"));
        parts.add(part("宽度(mm)", "*"));
        // The last part has an empty separator, so the joined value has no trailing "*".
        parts.add(part("长度(mm)", ""));
        spec.setAttributes(parts);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupplyAttributeActivity.class);
        intent.putExtra("collectiveBean", spec);
        // Any index works. 1 is used so the test can tell the echoed value apart from a default of
        // 0 or -1.
        intent.putExtra("index", 1);
        return Screens.open(SupplyAttributeActivity.class, intent);
    }

    private static EditText edit(RecyclerView rows, int i) {
        return (EditText) rows.getChildAt(i).findViewById(R.id.supplyTextureEdit);
    }

    /**
     * Builds one template part from its label and the separator written after its value.
     */
    private static CollectiveAttribute part(String name, String joint) {
        CollectiveAttribute a = new CollectiveAttribute();
        a.setATTRIBUTE_NAME(name);
        a.setJOIN_BEHIND_CHAR(joint);
        return a;
    }
}
