/*
 * Shows one of two fixed legal texts, a user agreement or a privacy policy, on a screen with a
 * back button. Callers open it through forward, which puts an integer type into the intent under a
 * private key. onCreate reads that integer back with the same key and the same type constants to
 * choose the title and body. The text is set once when the screen is created, and the only other
 * state is the view binding, which is built on first use.
 */
package com.zennetec.jysbzip.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zennetec.jysbzip.databinding.ActivityProtocolBinding

// Protocol screen: a back button, and the title and body text chosen by the type passed in the intent.
class ProtocolActivity : AppCompatActivity() {
    /**
     * Keeps the key and the type codes in one place, so forward (which writes the extra) and
     * onCreate (which reads it) always agree on both.
     */
    companion object {
        /**
         * The key is private, so forward is the only shown way to set the type from outside this
         * class.
         */
        private const val PROTOCOL_TYPE_KEY = "PROTOCOL_TYPE"

        /**
         * Also the fallback in onCreate: a missing extra, or any value other than
         * PROTOCOL_TYPE_PRIVACY (for example 3 or 0), shows the user agreement.
         */
        const val PROTOCOL_TYPE_SERVICE = 1
        /**
         * The only value that selects the privacy title and PRIVACY_CONTENT.
         */
        const val PROTOCOL_TYPE_PRIVACY = 2

        /**
         * The privacy policy, plain text with paragraphs split by "\n" like the user agreement.
         */
        const val PRIVACY_CONTENT =
            "zip解压缩包非常重视对用户个人信息的保护。\n" +
                    "1.信息收集\n" +
                    "本应用不会收集和上报您的个人信息。您选择、压缩和解压的文件只在您的设备上处理，不会上传到任何服务器。\n" +
                    "2.权限使用\n" +
                    "存储和相册权限仅用于在您的设备上查找、读取和保存文件，只有经过您的明示授权才会使用。\n" +
                    "3.本地记录\n" +
                    "压缩和解压的历史记录只保存在您的设备上，您可以随时在历史记录中删除。\n" +
                    "4.联系我们\n" +
                    "如对本政策有任何疑问，请通过【我的】页面中的联系客服或意见反馈与我们联系。"

        /**
         * Starts a new instance each time, even if one is already open; type should be one of the
         * two constants above, and anything else falls back to the agreement.
         */
        fun forward(context: Context, type: Int) {
            val intent = Intent(context, ProtocolActivity::class.java)
            intent.putExtra(PROTOCOL_TYPE_KEY, type)
            context.startActivity(intent)
        }
    }

    /**
     * Inflated on first access, which happens in setContentView below; every later use of binding
     * refers to the same inflated views.
     */
    private val binding by lazy {
        ActivityProtocolBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaches the inflated root, so the title and body set below are the views shown on
        // screen.
        setContentView(binding.root)
        // Closes only this screen and returns to whatever started it through forward.
        binding.backIv.setOnClickListener {
            finish()
        }
        // Example: forward(ctx, PROTOCOL_TYPE_PRIVACY) stores 2, 2 == 2, and the privacy branch
        // runs. With no extra, the default 1 is read, the test is false, and the else branch shows
        // the agreement.
        if (intent.getIntExtra(PROTOCOL_TYPE_KEY, PROTOCOL_TYPE_SERVICE) == PROTOCOL_TYPE_PRIVACY) {
            binding.titleTv.text = "隐私政策"
            // The shared constant keeps the privacy wording in one place instead of inline like
            // the agreement below.
            binding.contentTv.text = PRIVACY_CONTENT
        } else {
            // This branch handles every type except PROTOCOL_TYPE_PRIVACY, including a missing
            // one.
            binding.titleTv.text = "用户协议"
            // The agreement is one inline string. Its numbered section headings and paragraphs are
            // each ended by "\n", so they show as separate lines. Its privacy section holds only a
            // short summary, and the full policy is in PRIVACY_CONTENT.
            binding.contentTv.text =
                "感谢您选择zip解压缩包软件。 为使用我们的产品和服务，您应当阅读并遵守《用户协议》和 《隐私政策》，您使用我们的产品或服务即视为您已阅读并同意上述协议的约束。\n" +
                        "1.服务内容\n" +
                        "zip解压缩包服务的具体内容由zip解压缩包运营方根据实际情况提供，包括但不限于用户使用滚动字幕制作服务制作弹幕等，运营方有权对其提供的服务或产品形态进行升级或其他调整，并将及时更新页面告知用户。\n" +
                        "您同意zip解压缩包可以在提供服务的过程中自行或由第三方广告商向您发送广告、推广或宣传信息（包括商业与非商业信息），其方式和范围可不经向您特别通知而变更。zip解压缩包可能为您提供选择停止接受广告信息的功能或渠道，但任何时候您都不得以本协议未明确约定或zip解压缩包未书面许可的方式屏蔽过滤广告信息。zip解压缩包依照法律的规定对广告商履行相关义务，您应当自行判断广告信息的真实性并为自己的判断行为负责，除法律明确规定外，您因依该广告信息进行的交易或前述广告商提供的内容而遭受的损失或损害，zip解压缩包不承担责任。\n" +
                        "您理解并同意，zip解压缩包需要定期或不定期地对提供服务的产品或相关的设备进行检修或者维护，如因此类情况而造成服务在合理时间内的中断，zip解压缩包无需为此承担任何责任，zip解压缩包应尽可能事先进行通告。\n" +
                        "2.使用服务\n" +
                        "除非本协议明确规定，否则，未经zip解压缩包明确事先书面同意，不得以任何形式对本应用的任何组成部分或任何内容进行拷贝、复制、重新发布、上传、发布、公开展示、编码、翻译，也不得将其传输或分发 (包括“镜像”) 到任何其他电脑、服务器、网站或者其他用于发布或分发的媒介或任何商业企业的媒介。\n" +
                        "您对您发布的用户内容全权负责。我们不保证由其他用户上传的任意用户内容的准确性、完整性或质量。您声明并保证您发布的用户内容以及您对服务的使用不得：\n" +
                        "以任意方式对未成年人造成伤害；\n" +
                        "故意或无意地违反任意地区、国家或国际的法律；\n" +
                        "以任意方式破坏、违反或者侵犯任意第三方的知识产权；\n" +
                        "恐吓、跟踪、嘲弄、抨击、惊吓、妨碍或以任意其他方式骚扰他人;\n" +
                        "使应用程序过载，或损坏损害应用程序、网站或服务的运行;\n" +
                        "冒充其他任何人或机构，或以虚伪不实的方式陈述或谎称与任何人或机构有关；\n" +
                        "出于任何目的从其他用户处获取、收集电子邮件地址或其他个人资料，包括但不限于发送垃圾邮件和消息；\n" +
                        "您理解并同意，我们提供的所有素材（包括但不限于格式样式、动态背景、动效模版、水印等）仅供您通过我方产品或服务制作的弹幕所用并作为该等弹幕的组成部分，您不得以任何方式从前述弹幕中分离由我们提供的素材或以任何形式单独使用该等素材。您理解并同意，您通过我方产品或服务并使用以上素材编辑弹幕不得用作任何商业用途。\n" +
                        "在您使用服务的过程中，我们可能会向您发送服务公告、管理消息和其他信息。您可以选择不接收上诉某些信息。\n" +
                        "3.隐私\n" +
                        "zip解压缩包非常重视对用户个人信息的保护。本应用不会收集合上报您的个人信息。\n" +
                        "4.内容责任\n" +
                        "我们的某些服务允许您上传、提交、存储、发送或接收内容。您承认通过zip解压缩包服务访问的所有信息，数据，文本，软件，音乐，声音，照片，图形，视频，消息，标签和其他材料（以下简称“内容 ”），无论是公开发布还是私下传输，均由内容提供者承担责任。您保留对该内容持有的任何知识产权的所有权。在任何情况下，zip解压缩包均不为任何内容负责，但我方有权依法停止传输任何前述内容并采取相应行动，包括但不限于暂停用户使用本服务的全部或部分，保存有关记录，并向有关机关报告。\n" +
                        "5.费用和订阅条款\n" +
                        "zip解压缩包的基础版可完全免费使用。 同时，我们有一系列的订阅选项来更好地满足您的需求。 后期，您可以选择购买我们的订阅服务来访问高级版的服务和内容。我们的收费取决于不同订阅期限，礼品计划和促销活动，因此我们保留不时更新我们的收费价格的权利。\n" +
                        "您确认知情，如果我们改变收费，这不会影响到您现有的订阅。因此，如果您已经以某一费用注册了一个订阅，将来任意价格改变都不会影响现存订阅或续订。\n" +
                        "用户在进行消费时，请事先了解消费价格及事项；如您是未成年人，请在监护人的认可后进行消费。\n" +
                        "6.修改和终止服务\n" +
                        "您理解并同意，zip解压缩包软件及相关服务是按照现有技术和条件所能达到的现状提供的。我们会尽最大努力向您提供服务，确保服务的连贯性和安全性。您理解，我们不能随时预见和防范法律、技术以及其他风险，包括但不限于不可抗力、病毒、木马、黑客攻击、系统不稳定、第三方服务瑕疵及其他各种安全问题的侵扰等原因可能导致的服务中断、数据丢失以及其他的损失和风险。\n" +
                        "我们始终在不断更改和改进我们的服务。我们可能会增加或删除功能，也可能暂停或彻底停止某项服务。您可以随时停止使用我们的服务，尽管我们对此表示非常遗憾。zip解压缩包也可能随时停止向您提供服务，或随时对我们的服务增加或设置新的限制。\n" +
                        "如果我们有理由相信您已经违反条款或作出不符条款的行为，我们保留随时修改，暂停或永久删除您的账户，并终止您对服务的访问的权利。 终止后，您的许可将被自动撤销，我们保留删除您的账户，删除您的个人资料下的全部信息，并删除您的任何用户内容的权利。 您同意，我们不会对服务的任何修改和终止向您承担责任。我们对删除您个人资料里的信息和内容概不负责。 您确认并同意一些用户内容可能在个人资料删除后仍残留，而用户内容许可不会被撤销或终止。 如果您删除账户时还有一个没有过期的订阅，您将不能收到任何针对剩余订阅时间的退款。\n" +
                        "7.免责声明\n" +
                        "zip解压缩包将会尽商业上的合理努力提供服务，确保服务的连贯性和安全性。但是，zip解压缩包并不能就此提供完全保证，包括但不限于以下情形：\n" +
                        "zip解压缩包不对您在本应用及服务中相关数据的删除或储存失败负责；\n" +
                        "用户在使用本应用及服务时，须自行承担如下来自zip解压缩包不可掌控的风险内容，包括但不限于：\n" +
                        "由于无线网络信号不稳定、无线网络带宽小等原因，所引起的zip解压缩包登录失败、资料同步不完整、页面打开速度慢等风险。\n" +
                        "由于不可抗拒因素可能引起的个人信息丢失、泄漏等风险；\n" +
                        "用户必须选择与所安装终端设备相匹配的软件版本，否则，由于软件与终端设备型号不相匹配所导致的任何问题或损害，均由用户自行承担；\n" +
                        "用户发布的内容被他人转发、分享，因此等传播可能带来的风险和责任。\n" +
                        "您理解并同意，zip解压缩包不承诺本应用或其任何内容、服务或功能无任何错误或不会中断，不承诺任何缺陷将得到更正，或者您对本应用的使用会产生特定结果。本应用及其内容按“原样”及“可用情况”提供，不附带任何种类的保证、条件或担保，包括但不限于适销性、特定目的适用性及不侵权的默示保证。本应用上提供的所有信息若有更改，恕不另行通知。\n" +
                        "8.责任限制\n" +
                        "您理解并同意，在法律允许的范围内，zip解压缩包不承担利润损失、收入损失或数据、财务损失或间接、特殊、后果性、惩戒性或惩罚性损害赔偿的责任。在所有情况下，zip解压缩包对于任何不能合理预见的损失或损害不承担责任。在任何情况下，zip解压缩包对于本协议项下任何索赔（包括任何默示保证）的全部赔偿责任限于您因使用服务而向我们支付的金额，且不应超过您在对zip解压缩包首次索赔之日前六个月内支付的任何与本应用或其上的任何服务或功能相关的任何订阅费用或类似费用的总额。\n" +
                        "9.一般条款\n" +
                        "本用户协议和zip解压缩包隐私政策约束zip解压缩包与您之间的关系，且不创设任何第三方受益权。如果您不遵守本协议，且我们未立即采取行动，并不意味我们放弃我们可能享有的任何权利（例如，在将来采取行动）。如果本协议的某一规定不能被强制执行，这不会影响其他规定的效力。\n" +
                        "本协议及其相关行为均受到中华人民共和国法律管辖和解释。您与zip解压缩包就本服务、本用户协议或其它有关事项发生的争议，应首先友好协商解决。协商不成时，您同意将纠纷或争议提交本协议签订地有管辖权的人民法院管辖。\n" +
                        "当您有其他的投诉、建议、未成年人个人信息相关问题时，请通过电子邮箱support@mail.example与我们联系。我们将尽快审核所涉问题，并在验证您的用户身份后的7天内予以回复。\n" +
                        "zip解压缩包对本用户协议享有最终解释权。"
        }
    }
}
