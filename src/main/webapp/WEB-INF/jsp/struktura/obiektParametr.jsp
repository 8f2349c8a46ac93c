<h1><c:out value="${parametr.nazwa}"/>: <c:out value="${obiekt}"/></h1>
<p><a href="${s}/${obiekt.clazz}/${obiekt.id}/parametry">Parametry</a> | <a href="${s}/${obiekt.clazz}/${obiekt.id}"><c:out value="${obiekt}"/></a></p>
<c:if test="${param.wyswietlOstrzezenie == 'true'}"><p><b>Uwaga: w strukturze obiektu są już naliczenia od tego miesiąca. Należy je naliczyć ponownie.</b></p></c:if>
<h2>Wartości w roku ${rok.numer}</h2>
<table border="1">
	<tr><th></th><c:forEach items="${rok.miesiaceWidoczne}" var="m"><th><c:out value="${m.nazwa}"/></th></c:forEach></tr>
	<tr><td>Obowiązująca</td><c:forEach items="${wartosciParametru}" var="e"><td>${e.value.wartosc}</td></c:forEach></tr>
	<c:forEach items="${historieObiektow}" var="h">
		<tr><td><c:out value="${h.key}"/></td><c:forEach items="${h.value}" var="e"><td>${e.value.wartosc}</td></c:forEach></tr>
	</c:forEach>
</table>
<h2>Nowa wartość od miesiąca</h2>
<form:form modelAttribute="wartoscParametru" action="${s}/${obiekt.clazz}/${obiekt.id}/parametry/${parametr.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od miesiąca</td><td><form:select path="miesiac" items="${rok.miesiaceWidoczne}" itemValue="id" itemLabel="nazwa"/> <form:errors path="miesiac"/></td></tr>
		<tr><td>Wartość</td><td><form:input path="wartosc"/> <c:out value="${parametr.jednostka.symbol}"/> <form:errors path="wartosc"/> (puste: brak wartości od tego miesiąca)</td></tr>
		<c:if test="${parametr.clazz == 'cena'}">
			<tr><td>Stawka VAT</td><td><form:select path="stawkaVAT"><c:forEach items="${stawkiVAT}" var="v"><option value="${v.id}"${v.id == wartoscParametru.stawkaVAT.id ? ' selected' : ''}><c:out value="${v.nazwa}"/></option></c:forEach></form:select></td></tr>
		</c:if>
		<tr><td>Uwagi</td><td><form:input path="uwagi" size="40"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
