/*
 * Shows a full-screen settings dialog with four tappable entries: one closes it, two open
 * plain-text AlertDialogs built from one shared layout, and one checks for a newer version over
 * HTTP. onCreate sets the theme, onCreateDialog opens an editor on the private "user" preferences,
 * and onCreateView inflates the layout and sends every entry's click to the fragment's own
 * onClick. The update check runs on a new thread. That thread compares the server's versionCode
 * with the installed one, then prepares its own Looper to show either a toast or an update dialog.
 * It stays blocked in Looper.loop until that UI is finished.
 */
package com.selbetor.mydialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.selbetor.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment is its own click listener, so all four entries share one onClick that switches on
 * the clicked view's id. A view with any other id reaches the default branch and does nothing.
 */
public class SettingDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Log tag for every click and update-check message; all of them are logged at error level,
     * whatever the outcome.
     */
    private static final String TAG = "SettingDialog";

    private EditText mEmail;
    private EditText mPassword;


    /**
     * Editor on the private "user" preferences file, assigned in onCreateDialog. Changes made
     * through an editor are only written once apply or commit is called on it.
     */
    SharedPreferences.Editor editor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than onCreateDialog. The theme given is an ordinary full-window theme without an action
        // bar, not a floating dialog theme, so the window fills the screen.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // onCreateDialog runs before onCreateView, so the editor exists by the time the view is
        // built. The fragment is attached at this point, which lets getActivity supply the
        // preferences.
        editor = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is non-null here because onCreateDialog has already run. The white drawable
        // replaces whatever window background the theme gives.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        SharedPreferences prefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Reads the stored "username" value; when the key is absent the empty-string default is
        // returned instead.
        String userEmail = prefs.getString("username", "");
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View v = inflater.inflate(R.layout.dialog_setting, container, false);

        // Click targets are matched by their layout ids in onClick.
        View back = v.findViewById(R.id.dialog_setting_back);
        // All four entries register the same listener. Their layout ids must stay in step with the
        // case labels in onClick, or a tap falls through to the default branch.
        back.setOnClickListener(this);
        View about = v.findViewById(R.id.dialog_setting_about);
        about.setOnClickListener(this);
        View privacy = v.findViewById(R.id.dialog_setting_privacy);
        privacy.setOnClickListener(this);
        View update = v.findViewById(R.id.dialog_setting_update);
        update.setOnClickListener(this);

        // ADJUST_RESIZE makes the dialog window shrink when the soft keyboard opens, so its
        // content is laid out above the keyboard instead of under it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return v;
    }

    /**
     * Only delegates; DialogFragment's own onStart is where the dialog is actually shown.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_setting_about:
                Log.e(TAG, "dialog_setting_about");
                // The version name comes from the installed package's own PackageInfo. If the
                // lookup throws NameNotFoundException, it stays the empty string and the about
                // text shows no version after its label.
                PackageManager packageManager = getContext().getPackageManager();
                String versionName = "";
                try {
                    PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                    versionName = packageInfo.versionName;

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The AlertDialog is created with no title or buttons of its own; the inflated
                // plain-text layout supplies the title, body and single button.
                AlertDialog aboutDialog =new AlertDialog.Builder(getContext()).create();
                View aboutView = View.inflate(getContext(),R.layout.dialog_plaintext,null);
                aboutDialog.setView(aboutView);
                // The title, text and button are looked up on aboutView, which was inflated just
                // above. The lookups therefore work even though show() comes first, and the texts
                // set afterwards are drawn on the next layout pass.
                aboutDialog.show();


                TextView aboutTitle = aboutView.findViewById(R.id.dialog_plaintext_title);
                TextView aboutText = aboutView.findViewById(R.id.dialog_plaintext_text);
                Button aboutBtn = aboutView.findViewById(R.id.dialog_plaintext_btn);
                // ScrollingMovementMethod lets the TextView scroll its own content by touch, so
                // text longer than the view can still be read.
                aboutText.setMovementMethod(ScrollingMovementMethod.getInstance());

                aboutTitle.setText("关于Felephants");
                // The version name is appended after the description, so an installed version name
                // of 1.2 appears right after the version label. A failed lookup leaves only the
                // label.
                aboutText.setText("\n        Felephants是一款利用四象限法则的时间管理软件。把工作按重要、紧急两个维度的不同程度进行划分，以合理的优先级高效的管理时间，从而完成工作与生活中最重要的事情。\n\n        当前版本：" + versionName + "\n        www.timeapp.example\n");
                // The button only dismisses this about dialog; the settings dialog underneath
                // stays open. aboutDialog is never reassigned, which lets the anonymous listener
                // capture it.
                aboutBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        aboutDialog.dismiss();
                    }
                });

                break;
            case R.id.dialog_setting_back:
                Log.e(TAG, "dialog_setting_back");
                // Closes the settings DialogFragment itself. About or privacy dialogs are separate
                // AlertDialog windows and are not dismissed by this call.
                dismiss();
                break;
            case R.id.dialog_setting_privacy:
                Log.e(TAG, "dialog_setting_privacy");
                // Same pattern as the about entry: a bare AlertDialog around the shared plain-text
                // layout, shown first and filled afterwards.
                AlertDialog dialog =new AlertDialog.Builder(getContext()).create();
                View rootView = View.inflate(getContext(),R.layout.dialog_plaintext,null);
                dialog.setView(rootView);
                dialog.show();


                TextView title = rootView.findViewById(R.id.dialog_plaintext_title);
                TextView plainText = rootView.findViewById(R.id.dialog_plaintext_text);
                Button btn = rootView.findViewById(R.id.dialog_plaintext_btn);
                // The policy text is far taller than the view, so this scrolling behaviour is what
                // makes the body readable.
                plainText.setMovementMethod(ScrollingMovementMethod.getInstance());

                title.setText("隐私政策");
                // A fixed privacy-policy text is put into the body, split into numbered sections.
                plainText.setText("\n" +
                        "本版发布日期： 2022 年 09 月 20 日\n" +
                        "本版生效日期： 2022 年 09 月 20 日\n" +
                        "\n" +
                        "概述\n" +
                        "我们深知个人信息对您的重要性，也感谢您对我们的信任。我们将通过本政策向您说明我们如何收集、存储、保护、使用及对外提供您的信息，并说明您享有的权利，其中要点如下：\n" +
                        "\n" +
                        "1 、为了便于您了解您在使用我们的服务时，我们需要收集的信息类型与用途，我们将结合具体服务向您逐一说明；\n" +
                        "2 、为了向您提供服务所需，我们会按照合法、正当、必要的原则收集您的信息；\n" +
                        "3 、如果为了向您提供服务而需要将您的信息共享至第三方，我们将评估第三方收集信息的合法性、正当性、必要性。我们将要求第三方对您的信息采取保护措施并且严格遵守相关法律法规与监管要求。另外，我们会按照法律法规及国家标准的要求以确认协议、具体场景下的文案确认、弹窗提示等形式征得您的同意或确认第三方已征得您的同意；\n" +
                        "4 、如果为了向您提供服务而需要从第三方获取您的信息，我们将要求第三方说明信息来源，并要求第三方保障其提供信息的合法性；如果我们开展业务、提供服务需进行的个人信息处理活动超出您原本向第三方提供个人信息的授权范围，我们将征得您的明确同意；\n" +
                        "5 、您可以通过本隐私政策介绍的方式访问和管理您的信息、设置隐私功能或进行投诉举报。\n" +
                        "\n" +
                        "您可以根据以下索引阅读相应章节，进一步了解本政策的具体约定：\n" +
                        "\n" +
                        "一、我们如何收集和使用个人信息\n" +
                        "二、我们如何存储个人信息\n" +
                        "三、我们如何共享、转让、公开披露个人信息\n" +
                        "四、我们如何保护个人信息的安全\n" +
                        "五、您的权利\n" +
                        "六、未成年人使用条款\n" +
                        "七、隐私政策的修订和通知\n" +
                        "八、适用范围\n" +
                        "九、第三方软件开发包（SDK）个人信息收集情况\n" +
                        "十、联系我们\n" +
                        "\n" +
                        "我们将按照法律规定，保护您的个人信息及隐私安全。我们制定本“隐私政策”并特别提示：希望您在使用Felephants及相关服务前仔细阅读并理解本隐私政策，以便做出适当的选择。\n" +
                        "\n" +
                        "一、我们如何收集和使用个人信息\n" +
                        "在您使用服务的过程中，我们将根据合法、正当、必要的原则，收集信息。我们收集或您提供的信息将用于：\n" +
                        "1. 保障产品的正常基础运行；\n" +
                        "2. 实现各项功能和服务；\n" +
                        "3. 优化、改善产品和服务；\n" +
                        "4. 保障产品、服务以及用户使用安全；\n" +
                        "5. 遵循法律法规与国家标准的规定。\n" +
                        "\n" +
                        "（一）我们直接收集与使用的个人信息\n" +
                        "我们会按照如下方式收集您在使用服务时主动提供的，以及通过自动化手段收集您在使用功能或接受服务过程中产生的信息：\n" +
                        "1. 保障Felephants和相关服务的正常运行\n" +
                        "当您使用Felephants及相关服务时，为了保障软件与服务的正常运行，我们会收集您的硬件型号、操作系统版本号、国际移动设备识别码（IMEI）、网络设备硬件地址（MAC）、IP地址、软件版本号、网络接入方式及类型等信息。请您了解，这些信息是我们提供服务和保障产品正常运行所必须收集的基本信息。\n" +
                        "2. 注册、认证、登录Felephants和相关服务\n" +
                        "当您注册、登录Felephants及相关服务时，您可以通过邮箱创建账号，我们将通过发送验证码来验证您的身份是否有效，并且您可以完善相关的网络身份识别信息（如头像、昵称和密码），收集这些信息是为了帮助您完成注册。\n" +
                        "3. 保障产品、服务及用户使用安全\n" +
                        "为帮助我们更好地了解Felephants及相关服务的运行情况，以便确保运行与提供服务的安全，我们可能记录网络日志信息，以及使用软件及相关服务的频率、崩溃数据、总体安装、使用情况、性能数据等信息。\n" +
                        "4. 为您提供意见反馈服务\n" +
                        "为了确认您的身份信息及在处理完您的意见反馈后便于向您回复，需要您提交意见反馈时填写您的电话或QQ或邮箱等。此信息仅用于确认身份及回复您使用。\n" +
                        "\n" +
                        "（二）收集、使用个人信息目的变更的处理\n" +
                        "请您了解，随着我们业务的发展，可能会对Felephants的功能和提供的服务有所调整变化。原则上，当新功能或服务与发布信息、互动交流、搜索查询、注册认证等场景相关时，收集与使用的个人信息将与原处理目的具有直接或合理关联。在与原处理目的无直接或合理关联的场景下，我们收集、使用您的个人信息，会再次进行告知，并征得您的同意。\n" +
                        "\n" +
                        "（三）依法豁免征得同意收集和使用的个人信息\n" +
                        "请您理解，在下列情形中，根据法律法规及相关国家标准，我们收集和使用您的个人信息无需征得您的授权同意：\n" +
                        "（1）与国家安全、国防安全直接相关的；\n" +
                        "（2）与公共安全、公共卫生、重大公共利益直接相关的；\n" +
                        "（3）与犯罪侦查、起诉、审判和判决执行等直接相关的；\n" +
                        "（4）出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人同意的；\n" +
                        "（5）所收集的您的个人信息是您自行向社会公众公开的；\n" +
                        "（6）从合法公开披露的信息中收集的您的个人信息的，如合法的新闻报道、政府信息公开等渠道；\n" +
                        "（7）根据您的要求签订或履行合同所必需的；\n" +
                        "（8）用于维护软件及相关服务的安全稳定运行所必需的，例如发现、处置软件及相关服务的故障；\n" +
                        "（9）学术研究机构基于公共利益开展统计或学术研究所必要，且对外提供学术研究或描述的结果时，对结果中所包含的个人信息进行去标识化处理的；\n" +
                        "（10）法律法规规定的及与履行行业主管部门有关规定的义务相关的其他情形。\n" +
                        "\n" +
                        "特别提示您注意，如信息无法单独或结合其他信息识别到您的个人身份，其不属于法律意义上您的个人信息；当您的信息可以单独或结合其他信息识别到您的个人身份时或我们将无法与任何特定个人信息建立联系的数据与其他您的个人信息结合使用时，这些信息在结合使用期间，将作为您的个人信息按照本隐私政策处理与保护。\n" +
                        "\n" +
                        "（四）其他\n" +
                        "请您理解，我们向您提供的服务是不断更新和发展的。如您选择使用了前述说明当中未涵盖的其他服务，基于该服务我们需要收集您的信息的，我们会通过页面提示、交互流程、协议约定的方式另行向您说明信息收集的范围与目的，并征得您的同意。我们会按照本政策以及相应的用户协议约定使用、存储、对外提供及保护您的信息；如您选择不提供前述信息，您可能无法使用某项或某部分服务，但不影响您使用我们提供的其他服务。\n" +
                        "\n" +
                        "二、我们如何存储个人信息\n" +
                        "（一）信息存储的地点\n" +
                        "我们依照法律法规的规定，将在境内运营过程中收集和产生的您的个人信息存储于中华人民共和国境内。\n" +
                        "\n" +
                        "（二）存储期限\n" +
                        "我们仅在为提供Felephants及服务之目的所必需的期间内保留您的个人信息，例如，您发布的信息、评论、点赞等信息，在您未撤回、删除或未注销账号期间，我们会保留相关信息。超出必要期限后，我们将对您的个人信息进行删除或匿名化处理，但法律法规另有规定的除外。\n" +
                        "\n" +
                        "三、我们如何共享、转让、公开披露个人信息\n" +
                        " \n" +
                        "（一）个人信息的共享、转让\n" +
                        "我们不会向第三方共享、转让您的个人信息。\n" +
                        "\n" +
                        "（二）个人信息的公开披露\n" +
                        "我们不会公开披露您的信息，除非遵循国家法律法规规定或者获得您的同意。我们公开披露您的个人信息会采用符合行业内标准的安全保护措施。\n" +
                        "\n" +
                        "（三）依法豁免征得同意共享、转让、公开披露的个人信息\n" +
                        "请您理解，在下列情形中，根据法律法规及国家标准，我们共享、转让、公开披露您的个人信息无需征得您的授权同意：\n" +
                        "1.与国家安全、国防安全直接相关的；\n" +
                        "2.与公共安全、公共卫生、重大公共利益直接相关的；\n" +
                        "3.与犯罪侦查、起诉、审判和判决执行等直接相关的；\n" +
                        "4.出于维护您或其他个人的生命、财产等重大合法权益但又很难得到本人同意的；\n" +
                        "5.您自行向社会公众公开的个人信息；\n" +
                        "6.从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道。\n" +
                        "\n" +
                        "四、我们如何保护个人信息安全\n" +
                        "1.我们非常重视您个人信息的安全，将努力采取合理的安全措施（包括技术方面和管理方面）来保护您的个人信息，防止您提供的个人信息被不当使用或未经授权的情况下被访问、公开披露、使用、修改、损坏、丢失或泄漏。\n" +
                        "2.我们会使用加密技术、匿名化处理等合理可行的手段保护您的个人信息，并使用安全保护机制防止您的个人信息遭到恶意攻击。\n" +
                        "3.我们会建立专门的安全部门、安全管理制度、数据安全流程保障您的个人信息安全。我们采取严格的数据使用和访问制度，确保只有授权人员才可访问您的个人 信息，并适时对数据和技术进行安全审计。\n" +
                        "4.尽管已经采取了上述合理有效措施，并已经遵守了相关法律规定要求的标准，但请您理解，由于技术的限制以及可能存在的各种恶意手段，在互联网行业，即便竭尽所能加强安全措施，也不可能始终保证信息百分之百的安全，我们将尽力确保您提供给我们的个人信息的安全性。您知悉并理解，您接入我们的服务所用的系统和通讯网络，有可能因我们可控范围外的因素而出现问题。因此，我们强烈建议您采取积极措施保护个人信息的安全，包括但不限于使用复杂密码、定期修改密码、不将自己的账号密码等个人信息透露给他人。\n" +
                        "5.我们会制定应急处理预案，并在发生用户信息安全事件时立即启动应急预案，努力阻止该等安全事件的影响和后果扩大。一旦发生用户信息安全事件（泄露、丢失等）后，我们将按照法律法规的要求，及时向您告知：安全事件的基本情况和可能的影响、我们已经采取或将要采取的处置措施、您可自主防范和降低风险的建议、对您的补救措施等。我们将及时将事件相关情况以推送通知、邮件、信函、短信等形式告知您，难以逐一告知时，我们会采取合理、有效的方式发布公告。同时，我们还将按照相关监管部门要求，上报用户信息安全事件的处置情况。\n" +
                        "6.我们谨此特别提醒您，本隐私政策提供的个人信息保护措施仅适用于Felephants及相关服务。一旦您离开Felephants及相关服务，浏览或使用其他网站、服务及内容资源，我们即没有能力及义务保护您在Felephants及相关服务之外的软件、网站提交的任何个人信息，无论您登录、浏览或使用上述软件、网站是否基于Felephants的链接或引导。\n" +
                        "\n" +
                        "五、您的权利\n" +
                        "我们非常重视您对个人信息的管理，并尽全力保护您对于您个人信息的查询、访问、修改、删除、撤回同意授权、在设置页面注销账号、投诉举报以及设置隐私功能等权利，以使您有能力保障您的隐私和安全。\n" +
                        "\n" +
                        "（一）改变您授权同意范围或撤销授权\n" +
                        "1. 改变或撤回敏感信息权限\n" +
                        "您可以通过更改系统设置以及在设备本身操作系统中关闭地理位置、通讯录、摄像头、麦克风等权限改变同意范围或撤回您的授权。\n" +
                        "2. 拒绝接受推送及营销信息\n" +
                        "您可以通过设置关闭“推送通知”拒绝消息的推送。\n" +
                        "请您理解，特定的业务功能和服务将需要您的信息才能得以完成，当您撤回同意或授权后，我们无法继续为您提供撤回同意或授权所对应的功能和服务，也不再处理您相应的个人信息。\n" +
                        "\n" +
                        "（二）投诉举报\n" +
                        "您可按照我们公示的制度进行投诉或举报。如果您认为您的个人信息权利可能受到侵害，或者发现侵害个人信息权利的线索（例如：认为我们收集您的个人信息违反法律规定或者双方约定），您可以通过Felephants官网微信号与我们联系。\n" +
                        "\n" +
                        "（三）访问隐私政策\n" +
                        "您可以在“分析”—“设置”中查看本隐私政策的全部内容。\n" +
                        "\n" +
                        "六、未成年人使用条款\n" +
                        "（一）若您是未满18周岁的未成年人且无完全民事行为能力，在使用Felephants及相关服务前，应在您的父母或其他监护人监护、指导下共同阅读并在征得您父母或者监护人同意的前提下使用我们的服务或向我们提供信息。\n" +
                        "（二）若您是未成年人的监护人，当您对您所监护的未成年人的个人信息有相关疑问时，请通过本隐私政策公示的联系方式与我们联系。\n" +
                        "\n" +
                        "七、隐私政策的修订和通知\n" +
                        "为了给您提供更好的服务，Felephants及相关服务将不时更新与变化，我们会适时对本隐私政策进行修订，这些修订构成本隐私政策的一部分并具有等同于本隐私政策的效力，未经您明确同意，我们不会削减您依据当前生效的本隐私政策所应享受的权利。\n" +
                        "\n" +
                        "本隐私政策更新后，我们会在发出更新版本，以便您及时了解本隐私政策的最新版本。\n" +
                        "\n" +
                        "八、适用范围\n" +
                        "本隐私政策仅适用于Felephants产品，不适用于有单独的隐私政策且未纳入本隐私政策的第三方产品或服务。\n" +
                        "\n" +
                        "九、第三方软件开发包（SDK）个人信息收集情况\n" +
                        "1.推送服务： 当您使用客户端消息推送接收服务时，我们会收集您的设备信息、网络信息、位置信息与推送服务提供商（极光）进行共享，以便您能够正常收到本软件推送的消息。此外，我们将收集您的推送打开情况等统计数据与推送服务提供商（极光）共享，以协助本软件运营人员分析服务使用情况，提供更好的消息推送服务。\n" +
                        "\n" +
                        "极光收集使用实现服务所必须的个人信息，将通过【加密通道】将消息和通知推送给您。极光SDK绝不收集或者要求您提供包括但不限于个人种族、政治倾向、宗教、信仰、个人基因数据或生物特征数据、性取向等个人敏感信息。当我们要将收集而来的个人信息用于本政策未载明的其它用途时，会事先征求您的同意。\n" +
                        "\n" +
                        "如您拒绝开启消息推送服务，以上信息将不会共享给第三方，且仅影响消息推送服务功能，不影响其他功能的正常使用。\n" +
                        "\n" +
                        "极光SDK收集信息及目的如下：\n" +
                        "\n" +
                        "权限类型\t内容\t目的\n" +
                        "设备信息\t设备标识符（IMEI、IDFA、AndroidID、MAC、OAID等相关信息）、应用信息或运行中的进程信息（应用崩溃信息、通知开关状态、软件列表等相关信息）、设备参数及系统信息（设备类型、设备型号、操作系统及硬件相关信息）\t用于识别唯一用户，保证消息推送的精准送达；优化推送通道资源，我们会根据设备上不同APP的活跃情况，整合消息推送的通道资源，为开发者提高消息送达率；为开发者提供智能标签以及展示业务统计信息的服务\n" +
                        "网络信息 优化SDK与极光服务器的网络连接请求，保证服务的稳定性和连续性。\n" +
                        "位置信息 实现区域推送功能。\n" +
                        "提请您注意并知悉：极光 SDK 为实现上述业务功能，收集您终端用户“设备信 息”、“网络信息”和/或“位置信息”的前提是，终端用户授权同意开启“读写SD卡权限”、“网络访问权限”、“设备信息权限”和/或“位置权限”。 如果您的终端用户不想被收集上述信息，可以通过关闭“读写SD卡权限”、“网 络访问权限”、“设备信息权限”和/或“位置权限”实现。\n" +
                        "\n" +
                        "更多内容请参考极光隐私政策链接：https://www.jiguang.cn/license/privacy\n" +
                        "\n" +
                        "2.分析统计: 为分析产品与服务的使用情况，提升用户使用的体验，我们会与移动应用统计服务商友盟统计共享产品使用情况（打开、闪退、崩溃）的统计性数据，以及硬件型号、操作系统版本号、网络设备硬件地址、软件版本号、网络信息、启动来源、使用时长、地理位置、访问路经等统计性数据，这些数据难以与其他信息结合识别您的个人身份，将通过加密技术传输，我们不会在您同意隐私协议并同意获取 相应数据前分享给相应 SDK。\n" +
                        "\n" +
                        "各项业务功能对系统隐私权限的调用，将在经过您的授权后开启，您可 以随时在系统中取消授权。取消授权会导致您无法使用相关业务功能， 但不会导致最终用户无法使用其他业务功能的使用。\n" +
                        "\n" +
                        "友盟 +SDK 需要收集您的唯一设备识别码（ 如 IMEI/android ID/IDFA/OPENUDID/GUID、SIM 卡 IMSI 信息）、您安装的应用信息或运行中的进程信息，无法通过唯一设备识别码标识设备的特殊情况下（如您使用平板设备或电视盒子时）收 集设备 Mac 地址作为用户唯一标识以提供统计分析服务，并获取您的 位置信息及 IP 地址校准用户地域分布数据，提供基础反作弊能力。\n" +
                        "\n" +
                        "具体获取权限及其用途列表如下：\n" +
                        "\n" +
                        "权限\t用途\n" +
                        "ACCESS_NETWORK_STATE\t检测联网方式，在网络异常状态下避免数据发送，节省流量和电量。\n" +
                        "READ_PHONE_STATE\t获取用户设备的 IMEI，通过 IMEI 对用户进行唯一标识，以便提供统计分析服务。\n" +
                        "ACCESS_WIFI_STATE\t获取 WIFI mac 地址，在平板设备或电视盒子上，无法通过 IMEI 标识设备，我们会将 WIFI mac 地址作为用户的唯一标识，以便正 常提供统计分析服务。\n" +
                        "INTERNET\t允许应用程序联网和发送统计数据的权限，以便提供统计分析服 务。\n" +
                        "ACCESS_FINE_LOCATION（可选)\t通过获取位置信息，为开发者提供反作弊功能，剔除作弊设备； 同时校正用户的地域分布数据，使报表数据更加准确。\n" +
                        "ACCESS_COARSE_LOCATION（可选）\t通过获取位置信息，为开发者提供反作弊功能，剔除作弊设备； 同时校正用户的地域分布数据，使报表数据更加准确。\n" +
                        "\n" +
                        "友盟 SDK 安全能力通过：\n" +
                        "公安部三级等保认证（非银机构最高安全等级）；\n" +
                        "ISO27001 信息安全管理体系认证；\n" +
                        "ISO27018 公有云个人信息保护体系认证。\n" +
                        "更多内容请参考友盟隐私政策链接：https://www.umeng.com/page/policy\n" +
                        "\n" +
                        "十、联系我们\n" +
                        "1.如果您对个人信息保护问题有投诉、建议、疑问，您可通过Felephants官网微信或邮箱（contact@timeapp.example）与我们联系 。\n" +
                        "");
                // The single button just closes the policy dialog and leaves the settings dialog
                // open.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.dialog_setting_update:
                // The network call cannot run on the main thread, where a synchronous request
                // throws NetworkOnMainThreadException, so the work below runs on a new thread.
                Log.e(TAG, "dialog_setting_update");
                // The check runs on a worker thread, so it prepares its own Looper to show UI.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh OkHttpClient is built on each tap, and execute() blocks this
                        // worker thread until the response headers arrive or the call fails.
                        OkHttpClient client = new OkHttpClient();
                        Request request = new Request.Builder()
                                .url("https://www.timeapp.example/api/version?client=android")
                                .get()
                                .build();
                        // try-with-resources closes the response when the block exits. On both
                        // success paths that only happens after Looper.loop returns, so the
                        // response stays open while the toast or dialog is shown.
                        try (Response response = client.newCall(request).execute()) {
                            // string() reads the whole body into memory at once; a response body
                            // can only be consumed once.
                            String jsonString = response.body().string();
                            // The body is parsed as a JSON object that must carry versionCode,
                            // versionName and updateDetail. JsonObject.get returns null for a
                            // missing member, so the getAs calls on it would throw, ending in the
                            // catch below.
                            JsonObject data = new Gson().fromJson(jsonString, JsonObject.class);
                            Log.e(TAG, data.toString());
                            // Reading versionCode here already throws if the field is absent or
                            // not a number, before any UI is touched.
                            Log.e(TAG, String.valueOf(data.get("versionCode").getAsInt()));

                            PackageManager pm = getContext().getPackageManager();
                            String versionName = "";
                            // versionCode stays 0 if the package lookup fails. In that case any
                            // server versionCode above 0 leads to the update dialog.
                            int versionCode = 0;
                            try {
                                PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), 0);
                                versionName = pi.versionName;
                                versionCode = pi.versionCode;
                                Log.e(TAG, versionName);
                                Log.e(TAG, String.valueOf(versionCode));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // Integer comparison of codes, not names. For example, server 5 with
                            // installed 5 shows the toast, and server 6 with installed 5 shows the
                            // update dialog; a lower server code also counts as current.
                            if (data.get("versionCode").getAsInt() <= versionCode) {
                                // Toast and Dialog need a Looper on the thread that creates them,
                                // so this worker thread gets one here. Looper.prepare may run only
                                // once per thread; each branch calls it exactly once.
                                Looper.prepare();
                                Toast.makeText(getActivity(), "当前软件为最新版本!", Toast.LENGTH_LONG).show();
                                // The looper quits once the toast's time (LONG, 3.5 s) is over.
                                new Handler(Looper.myLooper()).postDelayed(Looper.myLooper()::quitSafely, 4000);
                                // loop() blocks this thread and dispatches messages for the toast
                                // created above. Code placed after it runs only once the looper is
                                // quit, and then the response is closed and the thread ends.
                                Looper.loop();
                            } else {
                                // Prepares this thread's Looper before the dialog is built, since
                                // the dialog's handlers bind to the creating thread. From then on
                                // its input and drawing are dispatched by this thread's loop, not
                                // by the main thread.
                                Looper.prepare();
                                AlertDialog dialog =new AlertDialog.Builder(getContext()).create();
                                View rootView = View.inflate(getContext(),R.layout.dialog_plaintext,null);
                                dialog.setView(rootView);
                                dialog.show();


                                TextView title = rootView.findViewById(R.id.dialog_plaintext_title);
                                TextView plainText = rootView.findViewById(R.id.dialog_plaintext_text);
                                Button btn = rootView.findViewById(R.id.dialog_plaintext_btn);

                                // The shared layout's button is relabelled as a download action,
                                // and its click opens the site instead of only closing the dialog.
                                btn.setText("去下载");
                                title.setText("版本更新");
                                // The body shows the installed version name next to the server's
                                // versionName and updateDetail. For example, installed 1.0 against
                                // a server 1.1 lists both, followed by the update notes.
                                plainText.setText("\n" +
                                        "当前版本:" + versionName + "\n" +
                                        "最新版本:" + data.get("versionName").getAsString() + "\n" +
                                        "更新内容:" + data.get("updateDetail").getAsString() + "\n");
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_VIEW on an https URI hands the page to whatever
                                        // browser app the system resolves. startActivity goes
                                        // through the fragment, so it needs the fragment still
                                        // attached when the button is tapped.
                                        Uri uri = Uri.parse("https://www.timeapp.example/");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                        // Dismissing here also fires the dismiss listener set
                                        // below, which quits this thread's looper.
                                        dialog.dismiss();
                                    }
                                });
                                // Closing the dialog, by its button or otherwise, quits this
                                // thread's looper; the listener runs on this thread.
                                dialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());
                                // Blocks until the dismiss listener quits the looper. Then the try
                                // block ends, the response is closed and the thread finishes.
                                Looper.loop();
                            }
                        } catch (Exception e) {
                            // Any failure, including network errors, malformed JSON or a missing
                            // field, is only printed. When it happens before the toast or dialog
                            // is created, the user sees nothing.
                            e.printStackTrace();
                        }
                    }
                }).start();
                break;
            default:
                // Views without a matching id are ignored.
                break;
        }
    }

    /**
     * Only delegates to the superclass; the fragment releases nothing of its own here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
