<c:url var="adres" value="/spring/wiadomosci"><c:param name="id" value="${watek.id}"/></c:url>
<h1><c:out value="${watek.temat}"/></h1>
<form method="post" action="${adres}&usun" onsubmit="return confirm('Usunąć cały wątek?')"><a href="${s}/wiadomosci">Wiadomości</a> | <input type="submit" value="Usuń wątek"/></form>
<c:forEach items="${watek.wiadomosci}" var="w">
	<p><b>Od:</b> <c:out value="${w.od.personal} <${w.od.address}>"/> <b>Do:</b> <c:forEach items="${w['do']}" var="a"><c:out value="${a.address}"/>; </c:forEach>
		<c:if test="${not empty w.dw}"><b>DW:</b> <c:forEach items="${w.dw}" var="a"><c:out value="${a.address}"/>; </c:forEach></c:if>
		<b>Data:</b> <fmt:formatDate value="${w.data}" pattern="yyyy-MM-dd HH:mm"/>${w.przeczytana ? '' : ' (nowa)'}<br/>
		<b>Temat:</b> <c:out value="${w.temat}"/></p>
	<pre><c:out value="${w.tresc}"/></pre>
	<hr/>
</c:forEach>
<h2>Odpowiedz</h2>
<form:form modelAttribute="odpowiedz" action="${adres}">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="powiazane" value="<c:out value='${watek.id}'/>"/>
	<c:forEach items="${watek.wiadomosci}" var="w"><c:if test="${w.id != watek.id}"><input type="hidden" name="powiazane" value="<c:out value='${w.id}'/>"/></c:if></c:forEach>
	<table>
		<tr><td>Od</td><td><select name="od"><option value="<c:out value='${uzytkownik.adresEmail}'/>"><c:out value="${uzytkownik.nazwa} <${uzytkownik.loginEmail}>"/></option></select> <form:errors path="od"/></td></tr>
		<c:forEach items="${['do','dw','udw']}" var="pole">
			<tr><td>${pole == 'do' ? 'Do' : pole.toUpperCase()}</td><td><select name="${pole}" multiple size="4">
				<c:forEach items="${watek.uczestnicy}" var="a"><c:if test="${a.address != uzytkownik.loginEmail}"><option value="${a.address}" ${pole == 'do' ? 'selected' : ''}><c:out value="${a.personal} <${a.address}>"/></option></c:if></c:forEach>
				<c:forEach items="${uzytkownik.wspolnota.uzytkownicy}" var="u"><option value="${u.loginEmail}"><c:out value="${u.nazwa} <${u.loginEmail}>"/></option></c:forEach>
				<c:forEach items="${uzytkownik.wspolnota.strony}" var="strona"><c:if test="${not empty strona.podmiot.login}"><option value="${strona.podmiot.loginEmail}"><c:out value="${strona.podmiot.nazwa} <${strona.podmiot.loginEmail}>"/></option></c:if></c:forEach>
			</select> <form:errors path="${pole}"/></td></tr>
		</c:forEach>
		<tr><td>Temat</td><td><input name="temat" size="60" value="<c:out value='${empty odpowiedz.temat ? "Re: " += watek.temat : odpowiedz.temat}'/>"/> <form:errors path="temat"/></td></tr>
		<tr><td>Treść</td><td><form:textarea path="tresc" rows="8" cols="60"/> <form:errors path="tresc"/></td></tr>
	</table>
	<input type="submit" value="Wyślij odpowiedź"/>
</form:form>
